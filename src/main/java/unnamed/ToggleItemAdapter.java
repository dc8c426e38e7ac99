/*
 * RecyclerView adapter on BaseListAdapter that shows ToggleItem entries as a title, the item key
 * and a switch, and reports row taps to one listener. View type 100 marks ToggleItem rows. Other
 * item types fall through to the base class for view type and holder creation.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import io.jalravan.android.R;

public class ToggleItemAdapter extends BaseListAdapter
{
  private OnToggleListener toggleListener;

  public ToggleItemAdapter(Context context)
  {
    super(context);
  }

  public void setToggleListener(OnToggleListener listener)
  {
    this.toggleListener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // 100 must match the value getItemViewType returns for ToggleItem; other types get the base
    // class's holder.
    switch (viewType)
    {
    case 100:
      return new ToggleViewHolder(inflater.inflate(R.layout.feature_list_item, parent, false));
    }
    return super.onCreateViewHolder(parent, viewType);
  }

  @Override
  public int getItemViewType(int position)
  {
    if ((getItem(position) instanceof ToggleItem))
      return 100;
    return super.getItemViewType(position);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    Object data = getItem(position);
    // Only type 100 rows are bound here. For any other type the method returns without touching
    // the holder.
    switch (getItemViewType(position))
    {
    default:
      return;
    case 100:
    }
    final ToggleItem item = (ToggleItem)data;
    ToggleViewHolder holder = (ToggleViewHolder)viewHolder;
    holder.titleView.setText(item.getTitle());
    holder.subtitleView.setText(item.getKey());
    // The switch shows the item's checked state; taps are handled on the whole row through the
    // listener below.
    holder.toggleSwitch.setChecked(item.isChecked());
    holder.itemView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The listener field is read at click time, so setting it after binding still works. A
        // null listener means taps are ignored.
        if (ToggleItemAdapter.this.toggleListener != null)
          ToggleItemAdapter.this.toggleListener.onToggle(item);
      }
    });
  }

  public class ToggleViewHolder extends RecyclerView.ViewHolder
  {
    private TextView titleView;
    private TextView subtitleView;
    private Switch toggleSwitch;

    public ToggleViewHolder(View itemView)
    {
      super(itemView);
      this.titleView = itemView.findViewById(R.id.name);
      this.subtitleView = itemView.findViewById(R.id.key);
      this.toggleSwitch = itemView.findViewById(R.id.toggle_switch);
    }
  }

  public static abstract interface OnToggleListener
  {
    public abstract void onToggle(ToggleItem item);
  }
}
