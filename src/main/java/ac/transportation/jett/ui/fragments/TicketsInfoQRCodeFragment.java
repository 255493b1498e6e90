/*
 * Shows the issued tickets with their QR codes. It fetches the ticket list with the app token and
 * hands it to TicketInfoQRAdapter in a vertical RecyclerView. Finish goes to HomeFragment through
 * FragmentCaller. Save downloads the QR image of each ticket on a background task and stores it
 * through CapturePhotoUtils, showing a toast for each image. The fetch is cancelled in onStop and
 * sent again from onStart only if no tickets have arrived yet.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.TicketInfoQR;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.adapters.TicketInfoQRAdapter;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.utilities.CapturePhotoUtils;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.Util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketsInfoQRCodeFragment extends Fragment {

    private View mView;
    private RecyclerView mRecyclerView;
    private TextView mFinishBtn, mSaveQrBtn;
    private DialogLoading mDialogLoading;
    private MyApp myApp;

    /**
     * Kept so the lifecycle methods can cancel the fetch and later detect that it was cancelled.
     */
    private Call<TicketInfoQR> TicketInfoQRCall;
    /**
     * Stays null until a body arrives; both saveQrCode and onStart depend on that.
     */
    private TicketInfoQR ticketInfoQR;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_tickets_info_qrcode, container, false);
        init();

        return mView;
    }

    private void init() {

        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();

        mRecyclerView = mView.findViewById(R.id.tickets_info_qr_code_fragment_recycler_view);
        mFinishBtn = mView.findViewById(R.id.tickets_info_qr_code_fragment_finish);
        mSaveQrBtn = mView.findViewById(R.id.tickets_info_qr_code_fragment_save_qr);
        mDialogLoading = new DialogLoading(getActivity());

        getTicketsInfoWithQR();
        mFinishBtn.setOnClickListener(view ->
                new FragmentCaller().callRemoveAllThenReplace(getActivity(), new HomeFragment()));

        mSaveQrBtn.setOnClickListener(view -> {
            saveQrCode();
        });
    }

    private void getTicketsInfoWithQR() {

        mDialogLoading.show();
        TicketInfoQRCall = ServiceGenerator.createService(ApiInterface.class).GetTicketInfoWithQR(myApp.getToken());

        TicketInfoQRCall.enqueue(new Callback<TicketInfoQR>() {
            @Override
            public void onResponse(Call<TicketInfoQR> call, Response<TicketInfoQR> response) {

                ticketInfoQR = response.body();
                // A null body, for example from a non-2xx reply, leaves the list empty and shows
                // no message.
                if (ticketInfoQR != null) {
                    handleRecyclerView();
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<TicketInfoQR> call, Throwable t) {
                mDialogLoading.dismiss();
                // A call cancelled in onStop is no connection failure; onStart sends it again.
                if (!call.isCanceled())
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result rebuilds the list from the stored tickets.
        handleRecyclerView();
    }

    void handleRecyclerView() {
        // A new layout manager and adapter are created on each call, replacing the previous ones.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new TicketInfoQRAdapter(getActivity(), ticketInfoQR.getTickets(), true));
    }

    private void saveQrCode() {
        if (ticketInfoQR != null) {

            // The permission check runs once per ticket. For example, with two tickets and storage
            // permission granted, two downloads start and two toasts follow.
            for (int i = 0; i < ticketInfoQR.getTickets().size(); i++) {

                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    new DownloadImage().execute(ticketInfoQR.getTickets().get(i).getQrcodeImage());
                } else if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.bus_ticket, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A ticket request that onStop cancelled before any tickets came is sent again.
        if (TicketInfoQRCall != null && TicketInfoQRCall.isCanceled() && ticketInfoQR == null) {
            getTicketsInfoWithQR();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (TicketInfoQRCall != null) {
            TicketInfoQRCall.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the save and
     * its toast happen on the UI thread.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        private String TAG = "DownloadImage";

        private Bitmap downloadImageBitmap(String sUrl) {
            Bitmap bitmap = null;
            try {
                // Any exception, such as a malformed URL, an IO failure or a decoding failure, is
                // logged, and the method returns null.
                URL url = new URL(sUrl);
                InputStream inputStream = url.openStream();   // Download Image from URL
                bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
                inputStream.close();
            } catch (Exception e) {
                Log.d(TAG, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... sUrl) {
            return downloadImageBitmap(sUrl[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The title is the number of seconds since the epoch followed by "_qr.png", so two
            // downloads that finish in the same second get the same title.
            saveImage(result, (System.currentTimeMillis() / 1000) + "_qr.png");
        }
    }

    public void saveImage(Bitmap myBitmap, String fName) {
        try {
            // insertImage answers null when the image could not be saved (a failed download gives a
            // null bitmap); the toast says, once per image, whether it was saved. The view's context
            // serves when the screen was left before the download finished.
            String saved = CapturePhotoUtils.insertImage(mView.getContext().getContentResolver(), myBitmap, fName, "");
            Toast.makeText(mView.getContext(), mView.getContext().getString(saved != null ? R.string.qr_download : R.string.general_error), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // When an exception is thrown, no toast is shown; the stack trace is only printed.
            e.printStackTrace();
        }
    }
}
