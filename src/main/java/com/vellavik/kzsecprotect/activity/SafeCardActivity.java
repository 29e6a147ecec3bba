/*
 * Runs the security card check. onCreate disables Next and asks the server for card coordinates
 * through SafeCardCoordinateCallback. The static helpers fill the three coordinate labels from
 * cardCoords, show toasts, or open BindMobileActivity. Next joins the three typed values and sends
 * them, together with the coordinates they answer, through SafeCardCallback while a progress
 * dialog shows.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;

public class SafeCardActivity extends BaseActivity implements View.OnClickListener {
    TextView coordXView;
    TextView coordYView;
    TextView coordZView;
    private EditText coordXEdit;
    private EditText coordYEdit;
    private EditText coordZEdit;
    Button nextButton;
    /**
     * Comma-separated coordinates read by showCoordinates and sent back unchanged beside the typed
     * answer in validCoordinate.
     */
    String cardCoords;
    private MessageManager appSession;
    Dialog progressDialog;
    Handler handler = new SafeCardHandler(this);

    static void showToastText(SafeCardActivity activity, String text) {
        Toaster.showToast(activity.getApplicationContext(), text);
    }

    static void showToastMessage(SafeCardActivity activity, String text) {
        Toaster.showToast(activity.getApplicationContext(), text);
    }

    // cardCoords holds the three coordinates separated by commas
    static void showCoordinates(SafeCardActivity activity) {
        String[] coords = activity.cardCoords.split(",");
        // Only an exact three-part split fills the labels. "a,b,c" sets X to a, Y to b and Z to c,
        // while "a,b" or "a,b,c,d" leaves them as they were. split drops trailing empty parts, so
        // "a,b," also gives two parts.
        if (coords.length == 3) {
            activity.coordXView.setText(coords[0]);
            activity.coordYView.setText(coords[1]);
            activity.coordZView.setText(coords[2]);
        }
    }

    static void openBindMobile(SafeCardActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, BindMobileActivity.class);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safecard);
         coordXView =   (TextView)findViewById(R.id.safecard_coord_x);
         coordYView =   (TextView)findViewById(R.id.safecard_coord_y);
         coordZView =   (TextView)findViewById(R.id.safecard_coord_z);
         coordXEdit =  (EditText)findViewById(R.id.safecard_coord_x_text);
         coordYEdit =  (EditText)findViewById(R.id.safecard_coord_y_text);
         coordZEdit =  (EditText)findViewById(R.id.safecard_coord_z_text);
         nextButton =  (Button)findViewById(R.id.safecard_next_button_id);
         nextButton.setOnClickListener(this);
        appSession = ((KZSecApplication) getApplication()).getMessageManager();
        ImageView backImage  = (ImageView) findViewById(R.id.setting_feedback__back);
        backImage.setOnClickListener(this);
        // Next starts disabled while the coordinate request is outstanding.
        nextButton.setEnabled(false);
        AccountApi accountApi = new AccountApi();
        SafeCardCoordinateCallback  safeCardCoordinateCallback = new SafeCardCoordinateCallback(this);
        accountApi.getSafeCardCoordinate(safeCardCoordinateCallback,appSession.getSession());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.safecard_next_button_id:
                String stringX = coordXEdit.getText().toString();
                String stringY = coordYEdit.getText().toString();
                String stringZ = coordZEdit.getText().toString();

                // All three inputs must be non-empty. For 12, 34 and 56 the answer sent is
                // "12,34,56", in the same comma form as cardCoords.
                if (stringX != null && stringX.length() != 0 && stringY != null && stringY.length() != 0
                        && stringZ != null && stringZ.length() != 0)
                {
                    String coord = stringX + ",";
                        coord += stringY;
                        coord += ",";
                        coord +=stringZ;
                        // Disabling Next before the request stops a second submit while the first
                        // is pending.
                        nextButton.setEnabled(false);
                        // A new progress dialog is created on each submit and kept in
                        // progressDialog.
                        progressDialog = DialogFactory.createProgressDialog(this, null);
                        progressDialog.show();
                    AccountApi accountApi = new AccountApi();
                    SafeCardCallback safeCardCallback  = new SafeCardCallback(this);
                    accountApi.validCoordinate(safeCardCallback,appSession.getSession(),cardCoords,coord);
                }
                else {
                    Toaster.showToast(getApplicationContext(), "请输入密保卡对应的数字");
                }
                break;
            case R.id.setting_feedback__back:
                SystemUtils.simulateBackKey();
                break;
            default:
                break;
        }

    }
}
