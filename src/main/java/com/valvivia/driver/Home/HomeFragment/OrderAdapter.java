/*
 * Turns the order list of a ResponseOrder into rows for a RecyclerView. It keeps a reference to
 * the object it is given, so HomeFragment changes that list and then calls the notify methods, and
 * each bind reads the current contents. Null entries become loading rows and every other entry a
 * data row. Tapping a data row opens OrderDetails for that order's RequestLogId, and its phone
 * icon opens the dialer with a number.
 */
package com.valvivia.driver.Home.HomeFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.valvivia.driver.OrderDetails.OrderDetails;
import com.valvivia.driver.R;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    ResponseOrder orderResponse;
    /**
     * These are the two values getItemViewType returns. The data type is 0, the value
     * onBindViewHolder checks for.
     */
    public final int TYPE_DATA = 0, TYPE_LOADING = 1;


    public OrderAdapter(Context mContext, ResponseOrder orderResponse) {
        this.mContext = mContext;
        this.orderResponse = orderResponse;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than TYPE_DATA gets the loading layout.
        if (viewType == TYPE_DATA) {
            return new ViewHolderData(LayoutInflater.from(mContext).inflate(R.layout.row_order_home, parent, false));
        } else {
            return new ViewHolderLoading(LayoutInflater.from(mContext).inflate(R.layout.loading_type, parent, false));

        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Loading rows have nothing to bind and are left as inflated.
        if (getItemViewType(position) == 0) {
            ViewHolderData viewHolderData = (ViewHolderData) holder;
            // The text is set to empty as well, because holders are reused and would otherwise
            // keep the distance of an earlier row.
            if (orderResponse.getDriverOrders().get(position).getDistance() != null) {
                viewHolderData.distance.setText(orderResponse.getDriverOrders().get(position).getDistance());
            } else {
                viewHolderData.distance.setText("");

            }

            viewHolderData.date.setText(orderResponse.getDriverOrders().get(position).getRequestDate());
            viewHolderData.statusName.setText(orderResponse.getDriverOrders().get(position).getStatusName());
            viewHolderData.brunchName.setText(orderResponse.getDriverOrders().get(position).getBranchName());
            viewHolderData.address.setText(orderResponse.getDriverOrders().get(position).getBranchAddress());

            // Each bind sets a fresh drawable, mutated so that its color is its own and not shared
            // with the other rows' drawables of the same resource.
            viewHolderData.viewColor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_order_home).mutate());
            GradientDrawable gradientDrawable = (GradientDrawable) viewHolderData.viewColor.getDrawable();
            // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for a value it cannot parse, including null.
            gradientDrawable.setColor(Color.parseColor(orderResponse.getDriverOrders().get(position).getStatusColor()));

            // The total string is shown as received, followed by the R.string.jod text.
            viewHolderData.price.setText(orderResponse.getDriverOrders().get(position).getTotal() + mContext.getString(R.string.jod));
            viewHolderData.contianer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderDetails.class);
                    // The listener keeps the position this bind received, and each later bind of
                    // the holder replaces the listener.
                    intent.putExtra("RequestLogId", orderResponse.getDriverOrders().get(position).getRequestLogId());

                    mContext.startActivity(intent);
                }
            });
            viewHolderData.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // still has to place the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:9999999999"));
                    mContext.startActivity(callIntent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A missing list counts as zero rows, so no position is ever asked of a null list.
        if (orderResponse.getDriverOrders() != null) {

            return orderResponse.getDriverOrders().size();
        } else {
            return 0;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder used while paging
        return (orderResponse.getDriverOrders().get(position) == null) ? TYPE_LOADING : TYPE_DATA;
    }

    /**
     * Views of one order row, looked up once when the holder is created and reused on every bind.
     */
    public class ViewHolderData extends RecyclerView.ViewHolder {
        protected TextView date;
        protected TextView brunchName;
        protected TextView statusName;
        protected TextView address;
        protected ImageView call;
        protected ImageView viewColor;
        protected TextView price;
        protected TextView distance;
        protected LinearLayout contianer;

        public ViewHolderData(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            viewColor = itemView.findViewById(R.id.row_home_status);
            date = itemView.findViewById(R.id.row_home_date);
            statusName = itemView.findViewById(R.id.row_home_status_name);
            call = itemView.findViewById(R.id.row_home_phone);
            brunchName = itemView.findViewById(R.id.row_home_brunch_name);
            address = itemView.findViewById(R.id.row_home_address);
            price = itemView.findViewById(R.id.row_home_price);
            distance = itemView.findViewById(R.id.row_home_distance);
            contianer = itemView.findViewById(R.id.row_home_contianer);
        }
    }

    /**
     * Holder for the loading row. It keeps the animation view and binds no data.
     */
    public class ViewHolderLoading extends RecyclerView.ViewHolder {
        LottieAnimationView progressBar;

        public ViewHolderLoading(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.wave_loading);
        }

    }

    /**
     * A callback taking a row's view and its adapter position.
     */
    interface OnClickMyOrder {
        void onClickText(View view, int position);
    }
}
