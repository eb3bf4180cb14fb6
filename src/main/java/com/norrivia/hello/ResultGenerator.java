/*
 * Shows ResultHolder's original and result bitmaps in a BeforeAfterView and takes the title from
 * the natDisplay extra. The report button opens a dialog that previews the result image. On send,
 * the dialog closes at once and passes the typed text and that image to ReportClient. Its outcome
 * comes later, as a toast or an error dialog from DialogUtils.
 */
package com.norrivia.hello;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The result screen: the cropped photo against the generated picture, with the style's name, and
 * a way to report a bad result.
 */
public class ResultGenerator extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_generator);

        BeforeAfterView beforeAfterView = findViewById(R.id.beforeAfterViewResult);
        // Both bitmaps come from the static holder, so the screen that starts this one must fill
        // it first; if either is null, the view draws nothing.
        beforeAfterView.setImages(ResultHolder.originalImage, ResultHolder.resultImage);

        TextView title = findViewById(R.id.tvResultTitle);
        title.setText(getIntent().getStringExtra("natDisplay"));

        findViewById(R.id.btnReport).setOnClickListener(v -> showReportDialog());
    }

    private void showReportDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_report, null);
        EditText text = view.findViewById(R.id.dialogReportText);
        ImageView image = view.findViewById(R.id.dialogResultImage);
        image.setImageBitmap(ResultHolder.resultImage);

        // show returns the dialog, which is kept so that both buttons can dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
        view.findViewById(R.id.btnDialogCancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btnDialogSend).setOnClickListener(v -> {
            dialog.dismiss();
            ReportClient.sendReport(text.getText().toString(), ResultHolder.resultImage,
                    new ReportClient.ReportCallback() {
                        @Override
                        public void onSuccess() {
                            // Toasts and dialogs are posted with runOnUiThread, since these
                            // callbacks may arrive off the UI thread.
                            runOnUiThread(() -> Toast.makeText(ResultGenerator.this,
                                    "Report sent", Toast.LENGTH_SHORT).show());
                        }

                        @Override
                        public void onError(String code) {
                            runOnUiThread(() -> DialogUtils.showByCode(ResultGenerator.this, code));
                        }
                    });
        });
    }
}
