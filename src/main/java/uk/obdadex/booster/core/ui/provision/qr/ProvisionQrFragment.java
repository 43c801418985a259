/*
 * Shows a device-provisioning QR code built from the fragment's arguments. onCreateView reads the
 * arguments, binds the views, creates a Handler and queues a GET_QR message. The handler then
 * turns the JSON from getQrCode into a sized bitmap, recolours it and displays it. On every
 * onStart a presenter, created once and then reused, is attached and queues another GET_QR through
 * loadQRCode, so the code is redrawn from the same fields. The navigator comes from the parent
 * fragment or the activity, whichever implements NavigatorProvider.
 */
package uk.obdadex.booster.core.ui.provision.qr;

import org.json.JSONObject;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.glxn.qrgen.android.QRCode;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.Utils.UIUtils;
import uk.obdadex.booster.core.ui.provision.Adapters.CustomListViewAdapter;

public class ProvisionQrFragment extends Fragment implements ProvisionQrContract.View {

    /**
     * Root of the inflated layout, which findViewById searches, so it must be assigned before that
     * call runs.
     */
    private View view;
    private ImageView ivQR;
    /**
     * Set in onCreateView, then read by onCreateAnimation and by getNavigator during the first
     * onStart.
     */
    private Activity activity_context;
    private ProgressBar progressBar;
    /**
     * Provisioning values copied from the arguments by getBundle; a key that is absent leaves its
     * field null.
     */
    private String ComponentName;
    private String UserSSID;
    private String Checksum;
    private String SecurityType;
    private String Local;
    private String TimeZone;
    private String WifiPassword;
    private String AppDownloadUrl;
    private LinearLayout qr_layout;
    private View button_generate_qr;
    private Handler handler;

    private ListView instructionQrList;
    private ProvisionQrContract.Presenter presenter;

    /**
     * Message code that the handler answers by drawing the QR; any other what goes to the default
     * Handler behaviour.
     */
    static final int GET_QR = 1;
    private String nsysUrl;

    private TextView btnCompleteLabel;
    private String codeAuth;

    @Override
    public void onStart() {
        super.onStart();

        // The presenter is made once and kept across stop and start, so its navigator is resolved
        // only on the first onStart.
        if (presenter == null) {
            presenter = createPresenter();
        }
        // Attaching makes the presenter show progress and call loadQRCode, which queues a fresh
        // GET_QR.
        presenter.onAttachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // ProvisionQrPresenter does nothing on detach, so a GET_QR that is already queued still
        // runs.
        presenter.onDetachView();
    }

    /**
     * Builds the JSON payload encoded in the QR. Values go in as given, the typed Wi-Fi name and
     * password escaped as JSON strings, and a missing argument appears as the text null. Skip-encryption and leave-system-apps-enabled are always
     * "true".
     */
    private String getQrCode() {
        // Apart from the two quoted Wi-Fi fields, each value is placed between literal quotes with
        // no escaping; CodeAuth and NsysUrl are nested in the admin extras bundle.
        return "{\n" +
                "    \"android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME\": \"" + ComponentName + "\",\n" +
                "    \"android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_CHECKSUM\": \"" + Checksum + "\",\n" +
                "    \"android.app.extra.PROVISIONING_TIME_ZONE\": \"" + TimeZone + "\",\n" +
                "    \"android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION\": \"" + AppDownloadUrl + "\",\n" +
                "    \"android.app.extra.PROVISIONING_LOCALE\": \"" + Local + "\",\n" +
                "    \"android.app.extra.PROVISIONING_WIFI_SSID\": " + JSONObject.quote(String.valueOf(UserSSID)) + ",\n" +
                "    \"android.app.extra.PROVISIONING_WIFI_SECURITY_TYPE\": \"" + SecurityType + "\",\n" +
                "    \"android.app.extra.PROVISIONING_WIFI_PASSWORD\": " + JSONObject.quote(String.valueOf(WifiPassword)) + ",\n" +
                "\t\"android.app.extra.PROVISIONING_SKIP_ENCRYPTION\" : \"true\",\n" +
                "\t\"android.app.extra.PROVISIONING_LEAVE_ALL_SYSTEM_APPS_ENABLED\" : \"true\",\n" +
                "\t\"android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE\": {\"CodeAuth\": \"" + codeAuth +"\", \"NsysUrl\": \"" + nsysUrl + "\"}\n" +
                "}";

    }

    public void loadQRCode() {
        // Posts a message instead of drawing here, so the bitmap is built later on the handler's
        // thread; the handler must already exist, and onCreateView creates it before onStart runs.
        Message msg = handler.obtainMessage(GET_QR);
        handler.sendMessage(msg);
    }

    /**
     * Returns a copy in which every pixel exactly equal to blackColor becomes white; the names are
     * only roles, since the handler passes the platform white as blackColor and qrColor as white.
     * Pixels of any other value, including near matches, are kept.
     */
    public Bitmap replaceColor(Bitmap src, int blackColor, int white) {
        if (src == null) {
            return null;
        }
        // Source image size
        int width = src.getWidth();
        int height = src.getHeight();
        // One int per pixel, row by row; a 300 by 300 code needs 90,000 entries.
        int[] pixels = new int[width * height];
        // get pixels
        src.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int x = 0; x < pixels.length; ++x) {
            pixels[x] = (pixels[x] == blackColor) ? white : pixels[x];
        }
        // create result bitmap output
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
        // set pixels
        result.setPixels(pixels, 0, width, 0, 0, width, height);

        return result;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        Animation anim = null;
        // With no animation resource, the default from the superclass is used and no listener is
        // attached.
        if (nextAnim == 0) {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            anim = AnimationUtils.loadAnimation(activity_context, nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Touch input on the activity window is turned back on once this transition
                    // animation has finished.
                    activity_context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

        }

        return anim;
    }

    /**
     * Requires the fragment to have arguments. It must run before the first GET_QR is handled,
     * because getQrCode reads these fields.
     */
    private void getBundle() {
        AppDownloadUrl = getArguments().getString("AppDownloadUrl");
        ComponentName = getArguments().getString("ComponentName");
        Checksum = getArguments().getString("Checksum");
        Local = getArguments().getString("Local");
        TimeZone = getArguments().getString("TimeZone");
        UserSSID = getArguments().getString("UserSSID");
        SecurityType = getArguments().getString("SecurityType");
        WifiPassword = getArguments().getString("WifiPassword");
        codeAuth = getArguments().getString("CodeAuth");
        nsysUrl = getArguments().getString("NsysUrl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        activity_context = getActivity();
        view = inflater.inflate(R.layout.fragment_provision_qr, container,
                false);

        // The arguments are read before the handler exists, so the first QR always sees them.
        getBundle();

        // Binds the views that showQr and the handler use next.
        findViewById();

        CustomListViewAdapter adapterInstruction = new CustomListViewAdapter(getContext(), R.array.instruction_qr_array);
        instructionQrList.setAdapter(adapterInstruction);
        UIUtils.setListViewHeightBasedOnItems(instructionQrList);


        // The no-argument constructor ties the handler to the looper of the thread running
        // onCreateView, which is the UI thread, so handleMessage may touch views.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == GET_QR) {
                    // Builds the code from the JSON text that getQrCode produces from the field
                    // values at handling time.
                    QRCode qrCode = QRCode.from(getQrCode());
                    // The pixel dimensions are truncated to int, so a dimension of 250.7px becomes
                    // 250.
                    qrCode.withSize((int) getResources().getDimension(R.dimen.qr_code_width), (int) getResources().getDimension(R.dimen.qr_code_height));
                    // Recolours the platform-white pixels to R.color.qrColor, then shows the
                    // result and hides the spinner that the presenter showed.
                    Bitmap coloredQr = replaceColor(qrCode.bitmap(), getResources().getColor(android.R.color.white), getResources().getColor(R.color.qrColor));
                    ivQR.setImageBitmap(coloredQr);
                    progressBar.setVisibility(View.GONE);
                } else
                    super.handleMessage(msg);
            }
        };

        // Queues the first GET_QR right away; onStart queues another one through the presenter.
        showQr();

        return view;
    }

    private void findViewById() {
        ivQR = view.findViewById(R.id.ivQR);
        progressBar = view.findViewById(R.id.progressBar);
        qr_layout = view.findViewById(R.id.qr_layout);
        RelativeLayout buttons = view.findViewById(R.id.button_generate_qr);
        // Both controls are found inside the included button layout, and showQr hides them.
        button_generate_qr = buttons.findViewById(R.id.btnComplete);
        btnCompleteLabel = buttons.findViewById(R.id.btn_complete_label);
        instructionQrList = view.findViewById(R.id.instructionQrList);
    }

    private void showQr() {
        button_generate_qr.setVisibility(View.GONE);
        btnCompleteLabel.setVisibility(View.GONE);
        qr_layout.setVisibility(View.VISIBLE);
        Message msg = handler.obtainMessage(GET_QR);
        handler.sendMessage(msg);
    }

    protected ProvisionQrContract.Presenter createPresenter() {
        // Built with the fragment's context; the navigator is set before the presenter is
        // returned, so clickGenerateQr can use it.
        ProvisionQrContract.Presenter p = new ProvisionQrPresenter(getContext());
        p.setNavigator(getNavigator(p));
        return p;
    }

    protected ProvisionQrContract.Navigator getNavigator(ProvisionQrContract.Presenter p) {
        Fragment parentFragment = getParentFragment();
        // The parent fragment is asked first, and the activity is asked only when the parent does
        // not implement NavigatorProvider.
        if (parentFragment instanceof ProvisionQrContract.NavigatorProvider) {
            return ((ProvisionQrContract.NavigatorProvider) parentFragment).getNavigator(p);
        } else if (activity_context instanceof ProvisionQrContract.NavigatorProvider) {
            return ((ProvisionQrContract.NavigatorProvider) activity_context).getNavigator(p);
        } else
            throw new IllegalStateException("Activity or parent Fragment must implement ListContract.NavigatorProvider");
    }

    /**
     * Called by the presenter on attach; the handler hides the bar again after it sets the bitmap.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void addNavigator() {

    }


}
