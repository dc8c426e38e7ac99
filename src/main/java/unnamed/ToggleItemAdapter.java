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

  public void setToggleListener(OnToggleListener paramOnToggleListener)
  {
    this.toggleListener = paramOnToggleListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    LayoutInflater localLayoutInflater = LayoutInflater.from(paramViewGroup.getContext());
    switch (paramInt)
    {
    case 100:
      return new ToggleViewHolder(localLayoutInflater.inflate(R.layout.feature_list_item, paramViewGroup, false));
    }
    return super.onCreateViewHolder(paramViewGroup, paramInt);
  }

  @Override
  public int getItemViewType(int paramInt)
  {
    if ((getItem(paramInt) instanceof ToggleItem))
      return 100;
    return super.getItemViewType(paramInt);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    Object localObject = getItem(paramInt);
    switch (getItemViewType(paramInt))
    {
    default:
      return;
    case 100:
    }
    final ToggleItem item = (ToggleItem)localObject;
    ToggleViewHolder holder = (ToggleViewHolder)paramViewHolder;
    holder.titleView.setText(item.getTitle());
    holder.subtitleView.setText(item.getKey());
    holder.toggleSwitch.setChecked(item.isChecked());
    holder.itemView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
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

    public ToggleViewHolder(View paramView)
    {
      super(paramView);
      this.titleView = ((TextView)paramView.findViewById(R.id.name));
      this.subtitleView = ((TextView)paramView.findViewById(R.id.key));
      this.toggleSwitch = ((Switch)paramView.findViewById(R.id.toggle_switch));
    }
  }

  public static abstract interface OnToggleListener
  {
    public abstract void onToggle(ToggleItem paramToggleItem);
  }
}
