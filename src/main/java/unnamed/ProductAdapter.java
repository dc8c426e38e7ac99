/*
 * Renders billing SkuDetails entries as product rows with a title, price, description and buy
 * button, on top of a base list adapter. getItemViewType tags those entries with type 100, and
 * onCreateViewHolder inflates the product layout for that type. onBindViewHolder then fills the
 * row. The base adapter creates holders for every other type. Buy clicks go to a listener supplied
 * through setListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import io.jalravan.android.R;

public class ProductAdapter extends BaseListAdapter {

    /**
     * Optional; while it is null, buy clicks do nothing.
     */
    private OnProductClickListener listener;

    public ProductAdapter(Context context) {
        super(context);
    }

    /**
     * May be called after rows are bound, because the click handler reads this field at click
     * time.
     */
    public void setListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 100:
                return new ProductViewHolder(li.inflate(R.layout.addon_item, parent, false));
            // Any type other than 100 gets the base adapter's holder.
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // 100 marks a product row
        if (item instanceof com.android.billingclient.api.SkuDetails) {
            return 100;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);

        // The type is derived from the same item, so the casts below match the holder created for
        // type 100.
        switch (getItemViewType(position)) {
            case 100:
                final com.android.billingclient.api.SkuDetails product = (com.android.billingclient.api.SkuDetails) item;
                ProductViewHolder productHolder = (ProductViewHolder) holder;
                productHolder.title.setText(product.getTitle());
                productHolder.price.setText(product.getPrice());
                productHolder.description.setText(product.getDescription());

                // A new handler is set on every bind, replacing one left on a recycled row, and it
                // captures this position's product.
                productHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onProductClick(product);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Looks up the row's views once so that each bind only sets text and the click handler.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        private TextView title, price, description;
        private Button buyButton;

        public ProductViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            description = itemView.findViewById(R.id.description);
            buyButton = itemView.findViewById(R.id.buy_button);
        }
    }

    public interface OnProductClickListener {

        void onProductClick(com.android.billingclient.api.SkuDetails product);
    }
}
