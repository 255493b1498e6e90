/*
 * Shows the user's ticket history in a list, lets the user narrow it by origin, destination, trip
 * date and ticket number, and lets a listed ticket be cancelled. init wires the views, then loads
 * the origins and the unfiltered history. Picking an origin loads its destinations, and the search
 * button resets paging and sends a filtered request whose answer replaces the list. Scrolling to
 * the end then appends more filtered pages through the shared page counter, guarded by isRunning
 * and isFinishList. A confirmed cancellation reloads the unfiltered history, and onStop and
 * onStart cancel and resend whichever history request was in flight.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.Destinations;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.Sources;
import ac.transportation.jett.models.Ticket;
import ac.transportation.jett.models.TicketInfoQR;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.adapters.TicketInfoQRAdapter;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.OnclickcancelHistory;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.Util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the adapter's cancel callback: handleRecyclerView registers this fragment with each
 * new adapter it builds.
 */
public class TicketsHistoryFragment extends Fragment implements OnclickcancelHistory {

    private View mView;
    private RecyclerView mRecyclerView;
    private TicketInfoQRAdapter mTicketInfoQRAdapter;
    /**
     * Body of the latest history answer; each history response overwrites it.
     */
    TicketInfoQR mTicketInfoQR;
    /**
     * The list handed to the adapter. Full loads and first filtered pages replace this reference,
     * while later pages are appended to the same object in place.
     */
    ArrayList<Ticket> mTicketList;
    private DialogLoading mDialogLoading;
    private MyApp myApp;

    /**
     * Holds only the most recently sent history call, so onStop can cancel just that one.
     */
    private Call<TicketInfoQR> mTicketInfoQRCall;
    /** The history request that onStop cancelled before its answer came; onStart sends it again. */
    private Runnable mCancelledRequest;

    private Spinner mFromSpinner, mToSpinner;
    private TextView mTripDate, mSearch;
    private EditText mTicketNo;

    private DatePickerDialog.OnDateSetListener dateFromListener;
    private Calendar myCalendarFrom;

    /**
     * Origins in spinner order, shifted by one because spinner position 0 is the placeholder.
     */
    private ArrayList<Sources> sourcesArrayList;
    private Call<ArrayList<Sources>> mCallSource;

    private ArrayList<Destinations> destinationsArrayList;
    private Call<ArrayList<Destinations>> mCallDestination;

    private Call<GenericResponse> mCallcancellation;

    /**
     * Page number sent with filtered requests; it stays 0 until the first search.
     */
    private int page=0;
    /**
     * isFinishList is set when a page comes back without a ticket list. isRunning is true while a
     * paging request is out, so further scroll events do not send another one.
     */
    private Boolean isFinishList=false,isRunning=false;

    private boolean loading=true;
    /**
     * Written by the scroll listener on every downward scroll and read only there.
     */
    int pastVisibleItems, visibleItemCount, totalItemCount;

    LinearLayoutManager mLayoutManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tickets_history, container, false);
        init();
        return mView;
    }


    private void init() {
        // The application context is cast to MyApp to read the token for every request;
        // requireNonNull throws if the fragment is not attached.
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        mTicketList = new ArrayList<>();
        // A new view loads afresh below, so a request cancelled with the old one is not sent again.
        mCancelledRequest = null;
        mRecyclerView = mView.findViewById(R.id.tickets_history_fragment_recycler_view);
        mDialogLoading = new DialogLoading(getActivity());

        mFromSpinner = mView.findViewById(R.id.tickets_history_fragment_spinner_from);
        mToSpinner = mView.findViewById(R.id.tickets_history_fragment_spinner_to);
        mTripDate = mView.findViewById(R.id.tickets_history_fragment_trip_date);
        mTicketNo = mView.findViewById(R.id.tickets_history_fragment_edittext_ticket_no);
        mSearch = mView.findViewById(R.id.tickets_history_fragment_search_button);
        // getSources shows the loading dialog, but the unfiltered load does not. Each answer calls
        // dismiss on the same shared dialog.
        getSources();
        getTicketsInfoWithQRWithoutFilter();


        myCalendarFrom = Calendar.getInstance();
        // Stores the picked day and rewrites the label; that label text is what filtered requests
        // send as the trip date.
        dateFromListener = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendarFrom.set(Calendar.YEAR, year);
            myCalendarFrom.set(Calendar.MONTH, monthOfYear);
            myCalendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabelFrom();

        };
        mTripDate.setOnClickListener(view -> {

            // Opens on the last picked date, or on today before any pick.
            DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), dateFromListener,
                    myCalendarFrom.get(Calendar.YEAR), myCalendarFrom.get(Calendar.MONTH),
                    myCalendarFrom.get(Calendar.DAY_OF_MONTH));

            Calendar today = Calendar.getInstance();
            // The window ends 365 days after today.
            today.add(Calendar.DAY_OF_MONTH, 365);
            dialog.getDatePicker().setMaxDate(today.getTimeInMillis());

            // Going back two years from that end leaves the earliest date about one year before
            // today.
            today.add(Calendar.YEAR, -2);
            dialog.getDatePicker().setMinDate(today.getTimeInMillis());

            dialog.show();
        });

        mSearch.setOnClickListener(view -> {
            // A new search starts again at page 1, with pages left to load; the filter response
            // then moves page to 2, ready for the first scroll page.
            page = 1;
            // Cleared so scroll paging works again after an earlier search reached its last page.
            isFinishList = false;
            if (mTicketList != null)
                mTicketList.clear();
            getTicketsInfoWithQRFilter();
        });

    }

    private void updateLabelFrom() {
        // Day and month are zero-padded: day 5 of month 3 gives 05-03-yyyy. Locale.US keeps the
        // digits in ASCII whatever the device language.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        mTripDate.setText(sdf.format(myCalendarFrom.getTime()));
    }


    /**
     * Loads the full history with no filters and leaves page unchanged; it runs on first show and
     * again after a ticket is cancelled.
     */
    private void getTicketsInfoWithQRWithoutFilter() {
        // A new service is built for every request.
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        // The token-only form of GetHistory sends no filters and no page.
        mTicketInfoQRCall = apiService.GetHistory(myApp.getToken());
        mTicketInfoQRCall.enqueue(new Callback<TicketInfoQR>() {
            @Override
            public void onResponse(@NonNull Call<TicketInfoQR> call, @NonNull Response<TicketInfoQR> response) {
                mTicketInfoQR = response.body();
                if (mTicketInfoQR != null) {
                    // The adapter is rebuilt over the new list. With no body or no ticket list,
                    // the previous list stays on screen.
                    mTicketList = mTicketInfoQR.getTickets();
                    if (mTicketList != null) {
                        handleRecyclerView();
                    }
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<TicketInfoQR> call, @NonNull Throwable t) {
                mDialogLoading.dismiss();
                // A call cancelled in onStop is no connection failure; onStart sends it again.
                if (call.isCanceled())
                    mCancelledRequest = TicketsHistoryFragment.this::getTicketsInfoWithQRWithoutFilter;
                else
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

    /**
     * Sends the next filtered page with the current filters and page number, and appends the
     * answer to the list; it is called only from the scroll listener.
     */
    private void getTicketsInfoWithQRFilterPaging() {

        // Set before the request goes out, so scroll callbacks that arrive while it is pending
        // skip the call.
        isRunning = true;
        mDialogLoading.show();

        String source_id = "";
        String destination_id = "";

        // Position 0 is the placeholder and means no origin filter. Position 3 maps to
        // sourcesArrayList.get(2). With no origins loaded, source_id stays empty.
        if (mFromSpinner != null) {
            if (mFromSpinner.getSelectedItemPosition() != 0 && sourcesArrayList != null && sourcesArrayList.size()>0) {
                source_id = sourcesArrayList.get(mFromSpinner.getSelectedItemPosition() - 1).getId();
            }
        }
        if (mToSpinner != null) {
            if (mToSpinner.getSelectedItemPosition() != 0 && destinationsArrayList != null && destinationsArrayList.size()>0)
                destination_id = destinationsArrayList.get(mToSpinner.getSelectedItemPosition() - 1).getId();
        }

        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        // Arguments after the token are a constant "true", the trip date label text, the typed
        // ticket number, the two ids (empty when unfiltered) and the page as a string.
        mTicketInfoQRCall = apiService.GetHistory(myApp.getToken(),
                "true",
                mTripDate.getText().toString(),
                mTicketNo.getText().toString(),
                source_id, destination_id,String.valueOf(this.page));
        mTicketInfoQRCall.enqueue(new Callback<TicketInfoQR>() {
            @Override
            public void onResponse(@NonNull Call<TicketInfoQR> call, @NonNull Response<TicketInfoQR> response) {
                mTicketInfoQR = response.body();
                if (mTicketInfoQR != null) {

                    // Pages are appended only after a filtered search has set page to 1 or more;
                    // with page still 0, the response is dropped and the list is left as it is.
                    if(TicketsHistoryFragment.this.page > 0)
                    {
                        // A page with tickets moves page on by one. A page without a list marks
                        // the end, so scrolling stops asking until the next search resets
                        // isFinishList.
                        if(mTicketInfoQR.getTickets() != null) {
                            mTicketList.addAll(mTicketInfoQR.getTickets());
                            // The list was grown in place, so the existing adapter only needs a
                            // refresh.
                            mTicketInfoQRAdapter.notifyDataSetChanged();
                            TicketsHistoryFragment.this.page++;
                        }
                        else
                            TicketsHistoryFragment.this.isFinishList = true;
                    }
                }

                // Cleared on every answer, including an empty body, so the next scroll at the
                // bottom can ask again.
                TicketsHistoryFragment.this.isRunning = false;
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<TicketInfoQR> call, @NonNull Throwable t) {
                mDialogLoading.dismiss();
                if (call.isCanceled())
                    mCancelledRequest = TicketsHistoryFragment.this::getTicketsInfoWithQRFilterPaging;
                else
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
                // Also cleared on failure and on cancellation, so a lost page can be asked for
                // again by the next scroll or by onStart.
                TicketsHistoryFragment.this.isRunning = false;
            }
        });
    }


    /**
     * Sends the first filtered page. Its filters are built like the paging request's, but its
     * answer replaces the list and builds a new adapter.
     */
    private void getTicketsInfoWithQRFilter() {


        mDialogLoading.show();

        String source_id = "";
        String destination_id = "";

        if (mFromSpinner != null) {
            if (mFromSpinner.getSelectedItemPosition() != 0 && sourcesArrayList != null && sourcesArrayList.size()>0) {
                source_id = sourcesArrayList.get(mFromSpinner.getSelectedItemPosition() - 1).getId();
            }
        }
        if (mToSpinner != null) {
            if (mToSpinner.getSelectedItemPosition() != 0 && destinationsArrayList != null && destinationsArrayList.size()>0)
                destination_id = destinationsArrayList.get(mToSpinner.getSelectedItemPosition() - 1).getId();
        }

        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        mTicketInfoQRCall = apiService.GetHistory(myApp.getToken(),
                "true",
                mTripDate.getText().toString(),
                mTicketNo.getText().toString(),
                source_id, destination_id,String.valueOf(this.page));
        mTicketInfoQRCall.enqueue(new Callback<TicketInfoQR>() {
            @Override
            public void onResponse(@NonNull Call<TicketInfoQR> call, @NonNull Response<TicketInfoQR> response) {
                mTicketInfoQR = response.body();
                if (mTicketInfoQR != null) {

                    // Empties the old list object before the reference is replaced.
                    if (mTicketList != null)
                        mTicketList.clear();
                    mTicketList = mTicketInfoQR.getTickets();

                    if (mTicketList != null) {
                        handleRecyclerView();
                    }
                }
                // Runs whether or not a body came back. After a search, page 1 is sent and page
                // becomes 2, so the first scroll request asks for page 2.
                TicketsHistoryFragment.this.page++;
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<TicketInfoQR> call, @NonNull Throwable t) {
                mDialogLoading.dismiss();
                if (call.isCanceled())
                    mCancelledRequest = TicketsHistoryFragment.this::getTicketsInfoWithQRFilter;
                else
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

    /**
     * Builds a new layout manager and adapter over the current mTicketList, hooks the cancel
     * callback back to this fragment, and puts its scroll listener in place of the last one.
     */
    void handleRecyclerView() {


        // A new layout manager comes with each rebuild; the scroll listener reads the
        // mLayoutManager field, so it always measures the current one.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mTicketInfoQRAdapter = new TicketInfoQRAdapter(getActivity(), mTicketList,false);
        mTicketInfoQRAdapter.setOnclickcancelHistory(this);
        mRecyclerView.setAdapter(mTicketInfoQRAdapter);

        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {

                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount   = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    // With 5 rows visible, the first at position 15 and 20 rows in all, 5 + 15 >=
                    // 20, so the next page is requested unless the list has ended or a request is
                    // pending.
                    if( ((visibleItemCount + pastVisibleItems) >= totalItemCount) && mTicketList != null && !isFinishList && !isRunning){
                        getTicketsInfoWithQRFilterPaging(); // load from API paging
                    }
                }
            }
        });


    }


    @Override
    public void onResume() {
        // Set on every resume, so the title is restored when the user comes back to this screen.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.tickets, false);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared after it runs, so a request cancelled in onStop is sent again only once.
        if (mCancelledRequest != null) {
            mCancelledRequest.run();
            mCancelledRequest = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Retrofit reports a cancelled call to onFailure with isCanceled true; the history
        // callbacks store it there for onStart.
        if (mTicketInfoQRCall != null)
            mTicketInfoQRCall.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The origin and destination requests run on while the fragment is only stopped; once it
        // is destroyed their answers must not reach it.
        if (mCallSource != null)
            mCallSource.cancel();
        if (mCallDestination != null)
            mCallDestination.cancel();
    }

    private void getSources() {
        // Until an origin is chosen, the destination spinner holds only its placeholder entry.
        mToSpinner.setAdapter(new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.spinner_item_white, new String[]{getString(R.string.desination)}));
        mDialogLoading.show();

        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        mCallSource = apiService.getSources(myApp.getToken());
        mCallSource.enqueue(new Callback<ArrayList<Sources>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Sources>> call, @NonNull Response<ArrayList<Sources>> response) {

                Log.d("onjojjp",response.code()+"");

                sourcesArrayList = response.body();
                if (sourcesArrayList != null) {

                    // One slot larger than the list: the placeholder takes index 0 and origin i
                    // takes i + 1, so 3 origins give 4 entries.
                    String[] from_array = new String[sourcesArrayList.size() + 1];

                    from_array[0] = getString(R.string.origin);

                    for (int i = 0; i < sourcesArrayList.size(); i++) {

                        // Arabic names are used when the saved app language equals Constants.AR,
                        // English names otherwise; the setting is read again for each entry.
                        if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR))
                            from_array[i + 1] = sourcesArrayList.get(i).getName_ar();
                        else
                            from_array[i + 1] = sourcesArrayList.get(i).getName_en();

                    }

                    mFromSpinner.setAdapter(new ArrayAdapter<>(Objects.requireNonNull(getActivity()),
                            R.layout.spinner_item_white, from_array));
                    // Choosing the placeholder loads nothing. Any other position loads the
                    // destinations for that origin, replacing the destination spinner's entries.
                    mFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position != 0) {

                                getDestinations(sourcesArrayList.get(position - 1).getId());
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Sources>> call, @NonNull Throwable t) {
                Log.d("onjojjp",t.getMessage());
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

    /**
     * Loads the destinations for the given origin id and rebuilds the destination spinner with a
     * placeholder at position 0.
     */
    private void getDestinations(String id) {
        mDialogLoading.show();
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        mCallDestination = apiService.getDestinations(myApp.getToken(), id);
        mCallDestination.enqueue(new Callback<ArrayList<Destinations>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Destinations>> call, @NonNull Response<ArrayList<Destinations>> response) {

                Log.d("pjojopjno",response.code()+"");

                destinationsArrayList = response.body();
                if (destinationsArrayList != null) {

                    // Same layout as the origins: placeholder at index 0, destination i at i + 1.
                    String[] to_array = new String[destinationsArrayList.size() + 1];

                    to_array[0] = getString(R.string.desination);

                    for (int i = 0; i < destinationsArrayList.size(); i++) {

                        if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR))
                            to_array[i + 1] = destinationsArrayList.get(i).getName_ar();
                        else
                            to_array[i + 1] = destinationsArrayList.get(i).getName_en();

                    }

                    mToSpinner.setAdapter(new ArrayAdapter<>(Objects.requireNonNull(getActivity()),
                            R.layout.spinner_item_white, to_array));
                    // Nothing happens on selection; filtered requests read the chosen position
                    // when they are built.
                    mToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }
                else
                {
                    // With no body, the spinner is emptied. destinationsArrayList is then null, so
                    // filtered requests send an empty destination id.
                    mToSpinner.setAdapter(null);
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Destinations>> call, @NonNull Throwable t) {
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

    /**
     * Called with the adapter's ticket list and the tapped position; asks the user to confirm
     * before anything is sent.
     */
    @Override
    public void onclickhistorycancel(ArrayList<Ticket> tickitlist, int position) {

        final Dialog dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do not close it, so only the two buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_cancel_tickit_dialog);

        TextView btnOk=dialog.findViewById(R.id.btnOk);
        TextView txtCancel=dialog.findViewById(R.id.btnCancel);
        TextView txtmessage=dialog.findViewById(R.id.txtMessage);


        // The confirmation text follows the same Arabic or English choice as the spinner names.
        if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR))
        txtmessage.setText(tickitlist.get(position).getConfirm_message_ar());

         else
             txtmessage.setText(tickitlist.get(position).getConfirm_message_en());



        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Sends the cancellation for the ticket id at the tapped position, then closes the dialog;
        // the loading dialog covers the wait.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tickitcancellation(tickitlist.get(position).getId());
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * Asks the server to cancel the reservation with this id; the history is refreshed only when
     * the server reports success.
     */
    private void tickitcancellation (String id)
    {
        mDialogLoading.show();
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        mCallcancellation = apiService.cancel_reservation(myApp.getToken(),id);
        mCallcancellation.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {

                Log.d("pjojopjno",response.code()+"");

                GenericResponse genericResponse = response.body();
                // On success the unfiltered history is reloaded; otherwise the server message, or
                // with no body the general error, is shown and the list is left untouched.
                if (genericResponse != null && genericResponse.getStatus())
                    getTicketsInfoWithQRWithoutFilter();
               else
                Toast.makeText(getActivity(),genericResponse != null ? genericResponse.getMessage() : getString(R.string.general_error),Toast.LENGTH_SHORT).show();

                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                // A failed request shows the connection message, and the list keeps its current
                // contents.
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }
}
