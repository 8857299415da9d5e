/*
 * List adapter that renders area rooms as named rows with a selectable checkbox and keeps at least
 * one room selected. When a checkbox is clicked, canToggle decides whether the change is allowed.
 * If it is, the bean's selected flag and the checkbox state are flipped, and the SelectionListener
 * given at construction is notified. The selection is stored in the AreaRoomBean objects
 * themselves, so callers read it back from the data list.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.res2.IdRes2;
import app.res2.StringRes;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

import java.util.ArrayList;
import java.util.List;

public class AreaRoomAdapter extends DHBaseAdapter<AreaRoomBean>
{
	private SelectionListener listener;

	public AreaRoomAdapter(Context context, int layoutRes, SelectionListener listener) {
		super(context, layoutRes);
		this.listener = listener;
	}

	// Refuses to deselect the only remaining selected room
	private boolean canToggle(int targetIndex, boolean newSelect) {
		// Collects the indices of the currently selected rooms by scanning all data on each click;
		// for example, rooms 0 and 2 selected gives [0, 2].
		List<Integer> selectedList = new ArrayList<>();
		for (int i = 0; i < getData().size(); i++) {
			if (getData().get(i).isSelected()) {
				selectedList.add(i);
			}
		}
		// Blocks only the deselection of the single selected room. For example, selected [3],
		// target 3 and newSelect false shows a toast and returns false, while selecting a room or
		// deselecting one of two passes.
		if (selectedList.size() == 1 && selectedList.get(0) == targetIndex && !newSelect){
			Toast.makeText(mContext, mContext.getString(StringRes.device_module_arc_select_one_room), Toast
					.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	@Override
	public void convert(DHBaseViewHolder viewHolder, final AreaRoomBean data, final int position,
			ViewGroup parent) {

		((TextView)viewHolder.findViewById(IdRes2.text_view)).setText(data.getName());
		View divider = viewHolder.findViewById(IdRes2.gate_area_line);
		// Hides the divider under the last row only.
		if (position == getData().size() - 1) {
			divider.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
		final ImageView checkbox=(ImageView)viewHolder.findViewById(IdRes2.checkbox);
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The second argument is the negation of the current flag, which is the state this
				// click would produce.
				if (canToggle(position, !data.isSelected())) {
					data.setSelected(!data.isSelected());
					checkbox.setSelected(data.isSelected());
					listener.onSelectionChanged();
				}
			}
		});
		// Sets the checkbox state from the bean on every bind, so the view matches the data
		// whenever the row is rebound.
		checkbox.setSelected(data.isSelected());
	}

	public interface SelectionListener{
		void onSelectionChanged();
	}


}
