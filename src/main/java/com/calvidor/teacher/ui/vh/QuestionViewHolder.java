/*
 * Shows a question's title and an arrow, and shows the content only when the question's isShowing
 * flag is set.
 */
package com.calvidor.teacher.ui.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;

import com.calvidor.teacher.R;
import com.calvidor.teacher.model.Question;
import com.calvidor.teacher.ui.base.ViewHolder;
import com.calvidor.teacher.util.ViewUtils;

public class QuestionViewHolder extends ViewHolder {

    @ViewById(R.id.title)
    private TextView title;

    @ViewById(R.id.content)
    private TextView content;
    @ViewById(R.id.arrow)
    private ImageView arrow;
    @ViewById(R.id.tag)
    private TextView tag;

    public QuestionViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Question data) {
        title.setText(data.getTitle());
        content.setText(data.getContent());
        tag.setText(data.getTag());

        // Content is hidden when isShowing is false.
        ViewUtils.setGone(content, !data.isShowing());
        ViewUtils.setGone(tag, !data.isShowing());
        // Hides the tag whatever isShowing is, overriding the previous line.
        ViewUtils.setGone(tag, true);
        // The arrow points up when expanded and down when collapsed.
        arrow.setImageResource(data.isShowing() ? R.drawable.icn_arrow_up : R.drawable.icn_arrow_down);
    }
}
