/*
 * Binds a training-field row with a name, an address and a checkbox whose state comes from the
 * caller, and reports taps on the whole item with the field and the holder's position.
 */
package com.calvidor.teacher.ui.vh;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;

import com.calvidor.teacher.R;
import com.calvidor.teacher.model.TrainField;
import com.calvidor.teacher.ui.base.ViewHolder;

public class PickFieldViewHolder extends ViewHolder {
	
	@ViewById(R.id.field_name)
    private TextView mFieldName;
    @ViewById(R.id.field_address)
    private TextView mFieldAddress;
    @ViewById(R.id.select)
    private CheckBox mSelect;
    @ViewById(R.id.list_item)
    private LinearLayout mListItem;

	public PickFieldViewHolder(View itemView) {
		super(itemView);
	}
	
	public void bind(final TrainField trainField, boolean isCheck, final ListItemClickListener listItemClickListener) {
		mFieldName.setText(trainField.getName());
		mFieldAddress.setText(trainField.getAddress());
		// Only the isCheck argument sets the box; the click below does not toggle it here.
		mSelect.setChecked(isCheck);
		
		mListItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getPosition() is read at click time, so it gives the position at that moment,
				// not the one at bind.
				listItemClickListener.onItemClick(trainField,getPosition());
				
			}
		});
		
	}
	public interface ListItemClickListener{
		void onItemClick(TrainField trainField,int position);
		
	}

}
