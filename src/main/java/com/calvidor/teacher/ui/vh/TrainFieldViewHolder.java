/*
 * Binds a training field's name and address into a row and reports a tap on its delete button to
 * DeleteTrainFieldListener with the field's id_.
 */
package com.calvidor.teacher.ui.vh;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;

import com.calvidor.teacher.R;
import com.calvidor.teacher.model.TrainField;
import com.calvidor.teacher.ui.base.ViewHolder;

public class TrainFieldViewHolder extends ViewHolder {
	
	@ViewById(R.id.field_name)
    private TextView mFieldName;
    @ViewById(R.id.field_address)
    private TextView mFieldAddress;
    @ViewById(R.id.delete_field)
    private ImageButton mDeleteField;

	public TrainFieldViewHolder(View itemView) {
		super(itemView);
	}
	
	public void bind(final TrainField trainField, final DeleteTrainFieldListener listener) {
		mFieldName.setText(trainField.getName());
		mFieldAddress.setText(trainField.getAddress());
		// The listener is replaced on each bind, so a tap deletes the field most recently bound to
		// this row.
		mDeleteField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onDeleteTrainClick(trainField.getId_());
			}
		});
	}
	
	public interface DeleteTrainFieldListener {
		public void onDeleteTrainClick(int field_id_);
	}

}
