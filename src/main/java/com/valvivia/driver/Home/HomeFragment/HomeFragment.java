/*
 * Lists the driver's orders from a paged endpoint, with pull-to-refresh and loading more rows on
 * scroll. Each load goes through callAPI, and the answer reaches OnSuccess or OnFailure only if it
 * belongs to the newest request. Two flags shared by these methods pick what a response does.
 * refresh makes it replace the list, and isLoading marks a page in flight whose null placeholder
 * row sits at the end of the list. OnSuccess builds the adapter on the first non-empty answer and
 * after that changes the same ResponseOrder list in place, because the adapter reads from it.
 * onResume, the swipe gesture and the scroll listener are the three places that start a request.
 */
package com.valvivia.driver.Home.HomeFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.valvivia.driver.R;
import com.valvivia.driver.conncetion.MyConnection;
import com.valvivia.driver.utils.SharedPreferenceData;
import com.loopj.android.http.RequestParams;

public class HomeFragment extends Fragment implements MyConnection.ResponseHttpPostInterface {

    protected View rootView;
    Context mContext;
    protected RecyclerView recyclerView;
    protected LottieAnimationView animationView;
    OrderAdapter orderAdapter;
    ResponseOrder orderResponse;
    protected SwipeRefreshLayout swipe;
    LinearLayoutManager linearLayoutManager;
    /**
     * Scratch values for the scroll check, refreshed on every onScrolled call.
     */
    int totalItemCount, lastVisibleItem;
    MyConnection myConnection;
    /**
     * True from the moment a page request starts until its answer or failure is handled, and it
     * blocks further paging meanwhile.
     */
    boolean isLoading;
    /**
     * When true, the next handled success replaces the whole list instead of appending to it.
     */
    boolean refresh;
    /**
     * Running count of requests sent. A response is handled only if its own number still equals
     * this count.
     */
    int requests;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // rootView is null only if onCreateView has not built the view, and then there is nothing
        // to load into.
        if (rootView != null) {
            isLoading = false;
            // A resume always reloads from the start, and the list stays hidden behind the
            // animation until the answer arrives.
            refresh = true;
            recyclerView.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            callAPI();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initView(rootView);
            myConnection = new MyConnection();
            mContext = getContext();

        } else {
            // A cached view is being reattached, so the loading state is reset here and the
            // onResume that follows sends the request.
            isLoading = false;
            refresh = true;
            recyclerView.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    private void callAPI() {
        RequestParams requestParams = new RequestParams();

        requestParams.put("DriverId", SharedPreferenceData.getPrefData(mContext, "userID"));
        // When paging, the last entry is the loading placeholder, so load from the item before it
        if (isLoading && orderResponse != null && orderResponse.getDriverOrders().size() >= 25 && !refresh) {
            // Example: 25 orders plus the placeholder make 26 entries, and index 24 holds the last
            // real order, whose RequestId becomes LoadFrom.
            requestParams.put("LoadFrom", orderResponse.getDriverOrders().get(orderResponse.getDriverOrders().size() - 2).getRequestId());
        } else {
            // The first load and every refresh start from "0".
            requestParams.put("LoadFrom", "0");
        }
        // The answer lands in OnSuccess or OnFailure below, but only the latest request's: a page
        // still loading when a refresh or resume asks again is dropped, not taken as a page.
        final int request = ++requests;
        myConnection.callAPI(mContext, "https://api.example/APIs/Driver_App/Request/Requests_Pagenation.php", requestParams, new MyConnection.ResponseHttpPostInterface() {
            @Override
            public void OnSuccess(String url, String response) {
                if (request == requests) HomeFragment.this.OnSuccess(url, response);
            }

            @Override
            public void OnFailure(String url, String response, String error) {
                if (request == requests) HomeFragment.this.OnFailure(url, response, error);
            }

            @Override
            public void onConnectionFail(boolean connection) {
                // Connection failures are passed on without the request check.
                HomeFragment.this.onConnectionFail(connection);
            }
        }, false, MyConnection.POST, false);

    }


    private void initView(View view) {

        animationView = view.findViewById(R.id.home_animation_view);
        recyclerView = view.findViewById(R.id.home_recycler);

        swipe = view.findViewById(R.id.home_swipeContainer);
        swipe.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh stays off until the first answer or failure turns it on in OnSuccess or
        // OnFailure.
        swipe.setEnabled(false);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing isLoading makes a page that is still loading get treated as finished,
                // and the request counter drops that page's answer.
                isLoading = false;
                refresh = true;
                callAPI();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 25 entries, reaching position 24 starts a page. Below 25 entries
                // no page is requested, so a short first answer counts as the whole list.
                if (!refresh && lastVisibleItem == (totalItemCount - 1) && !isLoading && orderResponse != null && orderResponse.getDriverOrders().size() >= 25) {

                    // The null entry is shown as a loading row by OrderAdapter. isLoading is set
                    // before the call so that further scroll events do not add a second
                    // placeholder.
                    orderResponse.getDriverOrders().add(null);
                    orderAdapter.notifyItemInserted(orderResponse.getDriverOrders().size() - 1);
                    isLoading = true;
                    callAPI();
                }

            }
        });
    }

    @Override
    public void OnSuccess(String url, String response) {
        // Any handled answer ends the spinner, enables pull-to-refresh and swaps the animation for
        // the list.
        swipe.setEnabled(true);
        swipe.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);

        String destination = "";
        // Taken on the first answer. If that answer has no orders, the adapter stays null and the
        // next answer comes back through this branch too.
        if (orderAdapter == null) {
            orderResponse = new Gson().fromJson(response, ResponseOrder.class);


            if (orderResponse.getDriverOrders() != null && orderResponse.getDriverOrders().size() != 0) {

                orderAdapter = new OrderAdapter(mContext, orderResponse);
                recyclerView.setAdapter(orderAdapter);

                for (int i = 0; i < orderResponse.getDriverOrders().size(); i++) {
                    // Joins each branch position as "lat,lng", with "|" between entries, so two
                    // orders give "a,b|c,d". This is the format callAPIDistance puts after
                    // destinations=.
                    destination = destination + orderResponse.getDriverOrders().get(i).getBranchLatitude() + "," + orderResponse.getDriverOrders().get(i).getBranchLongitude();
                    if (!(i == orderResponse.getDriverOrders().size() - 1)) {
                        destination = destination + "|";
                    }
                }
            } else {
                recyclerView.setVisibility(View.GONE);
            }

            // From now on, scroll paging is allowed.
            refresh = false;
        } else if (refresh) {
            ResponseOrder responseOrder = new Gson().fromJson(response, ResponseOrder.class);

            refresh = false;
            if (orderResponse != null && orderResponse.getDriverOrders() != null) {
                // The list is emptied and refilled in place rather than replaced, because the
                // adapter holds this same ResponseOrder and reads its list on every bind.
                orderResponse.getDriverOrders().removeAll(orderResponse.getDriverOrders());
            }
            if (responseOrder != null && responseOrder.getDriverOrders() != null) {
                orderResponse.getDriverOrders().addAll(responseOrder.getDriverOrders());
            }
            // After a refresh the view goes back to the top, since the old scroll position no
            // longer matches the new rows.
            recyclerView.smoothScrollToPosition(0);

            if (orderAdapter != null) {

                for (int i = 0; i < orderResponse.getDriverOrders().size(); i++) {
                    destination = destination + orderResponse.getDriverOrders().get(i).getBranchLatitude() + "," + orderResponse.getDriverOrders().get(i).getBranchLongitude();
                    if (!(i == orderResponse.getDriverOrders().size() - 1)) {
                        destination = destination + "|";
                    }
                }
                orderAdapter.notifyDataSetChanged();
            }

        } else {
            ResponseOrder responseOrder = new Gson().fromJson(response, ResponseOrder.class);

            // Drop the loading placeholder added when paging started
            orderResponse.getDriverOrders().remove(orderResponse.getDriverOrders().size() - 1);
            // After the removal, size equals the placeholder's old index. For example, 26 entries
            // become 25 and position 25 is reported as removed.
            orderAdapter.notifyItemRemoved(orderResponse.getDriverOrders().size());

            // If a page comes back empty, isLoading stays true, so scrolling asks for nothing more
            // until a refresh or resume clears it.
            if (responseOrder != null && responseOrder.getDriverOrders() != null && responseOrder.getDriverOrders().size() > 0) {
                orderResponse.getDriverOrders().addAll(responseOrder.getDriverOrders());
                orderAdapter.notifyDataSetChanged();
                isLoading = false;

                for (int i = 0; i < orderResponse.getDriverOrders().size(); i++) {
                    destination = destination + orderResponse.getDriverOrders().get(i).getBranchLatitude() + "," + orderResponse.getDriverOrders().get(i).getBranchLongitude();
                    if (!(i == orderResponse.getDriverOrders().size() - 1)) {
                        destination = destination + "|";
                    }
                }
            }
        }

    }

    private void callAPIDistance(String destination) {
        // Runs only when both the saved "lat" and "log" values are present and non-empty, and they
        // form the single origin.
        if (SharedPreferenceData.getPrefData(mContext, "lat") != null && !SharedPreferenceData.getPrefData(mContext, "lat").isEmpty() && SharedPreferenceData.getPrefData(mContext, "log") != null && !SharedPreferenceData.getPrefData(mContext, "log").isEmpty()) {
            String url = "https://maps.googleapis.com/maps/api/distancematrix/json?units=metric&origins=" + SharedPreferenceData.getPrefData(mContext, "lat") + "," + SharedPreferenceData.getPrefData(mContext, "log") + "&destinations=" + destination + "&key=YOUR_API_KEY";

            myConnection.callAPI(mContext, url, new RequestParams(), new MyConnection.ResponseHttpPostInterface() {
                @Override
                public void OnSuccess(String url, String response) {
                    ResponseDistance json = new Gson().fromJson(response, ResponseDistance.class);
                    // Only the first row is read. Its elements line up by index with the order
                    // list, one element per destination.
                    if (json != null && json.getRows() != null && json.getRows().get(0).getElements() != null && json.getRows().get(0).getElements().size() != 0) {

                        for (int i = 0; i < json.getRows().get(0).getElements().size(); i++) {
                            try {
                                // Each order is set on its own, so a missing element or distance
                                // skips just that order and leaves its distance as it was.
                                orderResponse.getDriverOrders().get(i).setDistance(json.getRows().get(0).getElements().get(i).getDistance().getText());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        orderAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void OnFailure(String url, String response, String error) {

                }

                @Override
                public void onConnectionFail(boolean connection) {

                }
            }, true);
        }
    }


    @Override
    public void OnFailure(String url, String response, String error) {
        // A failure also ends the spinner and enables pull-to-refresh, so the user can retry by
        // pulling.
        swipe.setEnabled(true);
        swipe.setRefreshing(false);
        if (isLoading) {
            // A failed page drops its loading row, so scrolling to the end asks again.
            orderResponse.getDriverOrders().remove(orderResponse.getDriverOrders().size() - 1);
            orderAdapter.notifyItemRemoved(orderResponse.getDriverOrders().size());
            isLoading = false;
        }
    }

    @Override
    public void onConnectionFail(boolean connection) {

    }

}
