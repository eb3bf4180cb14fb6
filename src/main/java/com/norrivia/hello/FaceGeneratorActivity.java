/*
 * A photo-styling screen: the user picks a photo, a gender and a style card, sets an intensity
 * bar, then taps generate. The picked bitmap is decoded off the main thread and stored in
 * currentBitmap. Generation crops the face (unless the image arrived already cropped), scales it
 * to 512x512, Base64-encodes it and sends it with a "nat_gender" prompt and a strength value to
 * ApiClientGenerator. An interstitial ad is shown one second after generation starts, and
 * ResultGenerator opens only once both adDismissed and resultReady are true. Selections are shared
 * with other screens through the static SelectionState, and images through ResultHolder.
 */
package com.norrivia.hello;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.HashMap;
import java.util.Map;

public class FaceGeneratorActivity extends AppCompatActivity {

    private BeforeAfterView beforeAfterView;
    private ImageView imagePreview;
    private ImageButton btnOverlay;
    private Button btnGenerate;
    private ProgressBar progress;
    private SeekBar seekBarIntensity;
    private TextView lableNr;
    private TextView lableJp;
    private TextView lableInd;
    private TextView tvIntensityLabel;

    /**
     * Drives which face images and card names are shown; it starts as "man", but
     * SelectionState.gender stays null until a gender button is tapped, and validation checks only
     * SelectionState.gender.
     */
    private String selectedGender = "man";
    /**
     * The image that generation reads; a new pick recycles the previous one on the UI thread
     * before replacing it, so nothing else may keep using an old reference.
     */
    private Bitmap currentBitmap;

    /**
     * Card to internal style code; the code becomes SelectionState.nat, the first half of the API
     * prompt and the "nat" extra for the result screen.
     */
    private Map<CardView, String> natMap = new HashMap<>();
    private CardView selectedNatCard = null;
    private ActivityResultLauncher<Intent> galleryLauncher;
    /**
     * When true, generation skips FaceCropper and scales currentBitmap straight to 512x512; a
     * gallery pick resets it to false and loadCroppedIfValid sets it to true.
     */
    private boolean imageAlreadyCropped = false;

    private View noInternetOverlay;
    /**
     * Card to visible name per gender; only the first three cards differ between the two maps, the
     * others carry the same text in both.
     */
    private Map<CardView, String> natDisplayMapMale = new HashMap<>();
    private Map<CardView, String> natDisplayMapFemale = new HashMap<>();

    ImageView imgNrFace, imgJpFace, imgIdFace,imgCurlyHair,imgDreadsHair, imgAge,imgAnime;

    private InterstitialAd interstitialAd;
    /**
     * Set while an interstitial request is in flight so loadInterstitial does not start a second
     * one before the callback arrives.
     */
    private boolean interstitialLoading = false;
    /**
     * adDismissed and resultReady form a two-way handshake: the ad callback sets one and the
     * generation result sets the other, in either order, and maybeNavigate acts only when both are
     * true.
     */
    private volatile boolean adDismissed = false;
    private volatile boolean resultReady = false;
    /**
     * Bound to the main looper so the delayed ad display runs on the UI thread and can be
     * cancelled by onGenerationError and onDestroy.
     */
    private final Handler adDelayHandler = new Handler(Looper.getMainLooper());

    private AdView adView;

    /**
     * Registered as a field initializer, before the activity starts, as the result API needs; the
     * flag is stored whether or not permission was granted, and
     * requestNotificationPermissionIfNeeded reads it later.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        // Сохраняем, что пользователь уже отвечал
                getSharedPreferences("app_prefs", MODE_PRIVATE)
                        .edit()
                        .putBoolean("notif_asked_once", true)
                        .apply();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_generator_activity);

        // 🔔 LAZY запрос уведомлений через секунду после загрузки
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The runtime notification permission exists only from API 33, and the grant is
            // checked when the delayed task runs, so an already granted permission is not
            // requested again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {

                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }, 1000);

        // 🔹 Сохраняем дату установки, если её ещё нет
        SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        // Written only on the first launch, so updateLockedCards measures elapsed time from that
        // moment rather than from each start.
        if (!prefs.contains("install_date")) {
            prefs.edit().putLong("install_date", System.currentTimeMillis()).apply();
        }
        ImageButton btnInfo = findViewById(R.id.btnDisclaimerInfo);
        btnInfo.setOnClickListener(v -> showDisclaimerDialog());

        lableNr = findViewById(R.id.lableNr);
        lableJp = findViewById(R.id.lableJp);
        lableInd = findViewById(R.id.lableInd);


        noInternetOverlay = findViewById(R.id.noInternetOverlay);

        // Retry only hides the overlay when online; it does not restart generation, so the user
        // taps generate again. While still offline the button just pulses.
        View btnRetry = noInternetOverlay.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(v -> {
            if (NetworkUtils.isOnline(this)) {
                hideNoInternet();
            } else {

                // лёгкий анимационный feedback
                v.animate()
                        .scaleX(0.9f)
                        .scaleY(0.9f)
                        .setDuration(100)
                        .withEndAction(() ->
                                v.animate()
                                        .scaleX(1f)
                                        .scaleY(1f)
                                        .setDuration(100)
                                        .start()
                        ).start();
            }
        });
        View btnClose = noInternetOverlay.findViewById(R.id.btnCloseNoInternet);
        btnClose.setOnClickListener(v -> hideNoInternet());

        adView = findViewById(R.id.adView);
        // Both the banner and the interstitial are requested only when ConsentManager allows ads.
        if (ConsentManager.canRequestAds()) {
            AdRequest.Builder builder = new AdRequest.Builder();
            // Without consent for personalization, the AdMob adapter receives the "npa" extra set
            // to "1" on this request.
            if (!ConsentManager.isPersonalizedAdsAllowed()) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras);
            }
            AdRequest adRequest = builder.build();
            // The banner view is made visible only after an ad actually loads, so a failed load
            // leaves its layout visibility as is.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        }

        imagePreview = findViewById(R.id.imagePreview);
        beforeAfterView = findViewById(R.id.beforeAfterView);
        btnOverlay = findViewById(R.id.btnOverlay);
        btnGenerate = findViewById(R.id.btnAnalyze);
        progress = findViewById(R.id.progress);
        seekBarIntensity = findViewById(R.id.seekBarIntensity);
        ImageButton btnMale = findViewById(R.id.btnMale);
        ImageButton btnFemale = findViewById(R.id.btnFemale);
        tvIntensityLabel = findViewById(R.id.tvIntensityLabel);
        ImageButton btnBack = findViewById(R.id.btnBackOverlay);
        btnBack.setOnClickListener(v -> finish());

        // Must run after btnGenerate is looked up; with no bitmap yet it shows the upload text and
        // orange tint.
        updateGenerateButton();

        // Привлекательная анимация кнопки overlay
        btnOverlay.postDelayed(() -> {
            btnOverlay.animate()
                    .scaleX(1.2f)
                    .scaleY(1.2f)
                    .setDuration(300)
                    .withEndAction(() ->
                            btnOverlay.animate()
                                    .scaleX(1.0f)
                                    .scaleY(1.0f)
                                    .setDuration(300)
                                    .start()
                    ).start();
        }, 500);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        TextView privacy = toolbar.findViewById(R.id.toolbarPrivacy);

        privacy.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://policy-site.example/"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(FaceGeneratorActivity.this,
                        "No browser found", Toast.LENGTH_SHORT).show();
            }
        });

        imgNrFace = findViewById(R.id.imgNrFace);
        imgJpFace = findViewById(R.id.imgJpFace);
        imgIdFace = findViewById(R.id.imgIdFace);
        imgCurlyHair = findViewById(R.id.cardHairCurlyFace);
        imgDreadsHair = findViewById(R.id.imgHairDreads);
        imgAge = findViewById(R.id.imgAge);
        imgAnime = findViewById(R.id.imgAnime);

        // Progress visibility doubles as the "generation running" flag checked by the overlay
        // button.
        progress.setVisibility(View.GONE);

        CardView cardNr = findViewById(R.id.cardNr);
        CardView cardJp = findViewById(R.id.cardJp);
        CardView cardInd = findViewById(R.id.cardInd);
        CardView cardCurly = findViewById(R.id.cardHairCurly);
        CardView cardDreads = findViewById(R.id.cardDreads);
        CardView cardAge = findViewById(R.id.cardAge);
        CardView cardAnime = findViewById(R.id.cardAnime);

        // Внутренние значения nat (не меняются)
        natMap.put(cardNr, "nr");
        natMap.put(cardJp, "jn");
        natMap.put(cardInd, "id");
        natMap.put(cardCurly, "curly");
        natMap.put(cardDreads, "dreads");
        natMap.put(cardAge, "age");
        natMap.put(cardAnime, "anime");

        // Отображаемые имена для мужчин
        natDisplayMapMale.put(cardNr, "Erik");
        natDisplayMapMale.put(cardJp, "Takumi");
        natDisplayMapMale.put(cardInd, "Rohan");
        natDisplayMapMale.put(cardCurly, "Curly Hair");
        natDisplayMapMale.put(cardDreads, "Dreads");
        natDisplayMapMale.put(cardAge, "Age");
        natDisplayMapMale.put(cardAnime, "Anime");

        // Отображаемые имена для женщин
        natDisplayMapFemale.put(cardNr, "Ingrid");
        natDisplayMapFemale.put(cardJp, "Yumi");
        natDisplayMapFemale.put(cardInd, "Anika");
        natDisplayMapFemale.put(cardCurly, "Curly Hair");
        natDisplayMapFemale.put(cardDreads, "Dreads");
        natDisplayMapFemale.put(cardAge, "Age");
        natDisplayMapFemale.put(cardAnime, "Anime");


        // The male images are shown at start even though no gender is selected yet.
        String initialGender = "man";

        // Ставим мужские изображения
        updateGenderFaces(initialGender);

        // Neither button is highlighted and both SelectionState fields are cleared below, so the
        // user must choose gender and style on every visit before validateSelections lets
        // generation start.
        btnMale.setSelected(false);
        btnFemale.setSelected(false);

        // Сбрасываем выбранные пол и стиль
        SelectionState.gender = null;
        SelectionState.nat = null;

        //выбор полa человека
        btnMale.setOnClickListener(v -> {
            // Each tap records the gender in both selectedGender and SelectionState, swaps all
            // seven card images and renames the three named cards.
            selectedGender = "man";
            selectGender(btnMale, btnFemale, selectedGender);
            updateGenderFaces(selectedGender); // подмена лиц
            updateCardLabels(selectedGender);   // переключение имен на карточках
        });

        btnFemale.setOnClickListener(v -> {
            selectedGender = "woman";
            selectGender(btnMale, btnFemale, selectedGender);
            updateGenderFaces(selectedGender); // подмена лиц
            updateCardLabels(selectedGender);   // переключение имен на карточках
        });

        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Cancelled picks and results without data are ignored, leaving the current
                    // image in place.
                    if (result.getResultCode()==RESULT_OK && result.getData()!=null) {
                        Uri uri = result.getData().getData();
                        if (uri != null) {
                            // 🌀 Загрузка через BitmapUtils.resize()
                            try {
                                // Асинхронно, чтобы не блокировать UI
                                new Thread(() -> {
                                    try {
                                        // Загрузка Bitmap (поддержка всех API)
                                        Bitmap raw;
                                        // From API 28 ImageDecoder is used with the software
                                        // allocator so the result can be read pixel by pixel
                                        // later; older versions fall back to MediaStore.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                            ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), uri);
                                            raw = ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
                                                // ⚠️ Отключаем Hardware аллокатор — даёт HARDWARE bitmap
                                                decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                                            });
                                        } else {
                                            raw = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                        }

                                        // ⚙️ Уменьшаем до 2048px
                                        final Bitmap resized = BitmapUtils.resize(raw, 2048);

                                        // 🧵 Возвращаемся в UI-поток
                                        runOnUiThread(() -> {
                                            // Recycling and replacing happen on the UI thread, the
                                            // same thread that reads currentBitmap for the preview
                                            // and for starting generation.
                                            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                                                currentBitmap.recycle();
                                            }
                                            currentBitmap = resized;

                                            // A fresh gallery image has not been through
                                            // FaceCropper, so generation must crop it.
                                            imageAlreadyCropped = false;

                                            // Устанавливаем текст
                                            updateGenerateButton();

                                            // Скрываем BeforeAfterView при выборе пользователем
                                            beforeAfterView.stopAutoAnimation();
                                            beforeAfterView.setVisibility(View.GONE);
                                            imagePreview.setVisibility(View.VISIBLE);

                                            // Устанавливаем преобразованный Bitmap
                                            imagePreview.setImageBitmap(currentBitmap);
                                        });

                                    } catch (Exception e) {
                                        runOnUiThread(() -> {
                                            Toast.makeText(this, getString(R.string.failed_to_load_image), Toast.LENGTH_SHORT).show();
                                        });
                                    }
                                }).start();

                            } catch (Exception e) {
                                // Catches only failures in starting the thread; decode errors
                                // inside the thread are reported by the inner handler.
                                Toast.makeText(this, getString(R.string.failed_to_load_image), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        btnOverlay.setOnClickListener(v -> {
            // The running generation still reads currentBitmap, which a new pick would recycle.
            if (progress.getVisibility() == View.VISIBLE) return;
            openGallery();
        });

        // With no image the button acts as an upload button; otherwise it checks the selections
        // and the connection, then shows progress, disables itself and starts generation and the
        // ad timer together.
        btnGenerate.setOnClickListener(v -> {
            if (currentBitmap == null) {
                openGallery();
                return;
            }
            if (!validateSelections()) return;

            if (!NetworkUtils.isOnline(this)) {
                showNoInternet();
                return;
            }

            // Both flags are cleared before each run so a finished earlier run cannot trigger
            // navigation for this one.
            adDismissed = false;
            resultReady = false;
            progress.setVisibility(View.VISIBLE);
            btnGenerate.setEnabled(false);
            startGenerationProcess();

            // One second later the interstitial is shown if one is loaded; dismissal or a failure
            // to show sets adDismissed, and navigation waits for the result as well.
            adDelayHandler.postDelayed(() -> {
                if (interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The used ad is dropped and a new one requested so the next
                            // generation has one ready.
                            interstitialAd = null;
                            loadInterstitial();
                            adDismissed = true;
                            maybeNavigate();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError e) {
                            interstitialAd = null;
                            loadInterstitial();
                            adDismissed = true;
                            maybeNavigate();
                        }
                    });
                    interstitialAd.show(FaceGeneratorActivity.this);
                } else {
                    // With no loaded ad the ad half of the handshake is counted as done at once,
                    // so navigation depends only on the result.
                    adDismissed = true;
                    maybeNavigate();
                }
            }, 1000);
        });
        // Order matters: updateLockedCards replaces the click listener on still-locked cards, so
        // setupNatSelection must attach the selection listeners first; unlocked cards keep theirs.
        setupNatSelection();

        updateLockedCards();

        HorizontalScrollView cardsScroll = findViewById(R.id.cardsScrollView);
        ImageView arrowRight = findViewById(R.id.arrowRight);

        cardsScroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scrollX = cardsScroll.getScrollX();
            // The scrollable distance is the content width minus the visible width, e.g. 1500 -
            // 1080 = 420 px.
            int maxScroll = cardsScroll.getChildAt(0).getWidth() - cardsScroll.getWidth();
            // A 10 px tolerance hides the arrow slightly before the exact end, e.g. from scrollX
            // 410 when maxScroll is 420.
            if (scrollX >= maxScroll - 10) {
                arrowRight.animate().alpha(0f).setDuration(200).start();
            } else {
                arrowRight.animate().alpha(0.7f).setDuration(200).start();
            }
        });

       // 🖼️ 1️⃣ Пытаемся загрузить обрезанное изображение Premium
        if (!loadCroppedIfValid(imagePreview)) {
            // 🔄 2️⃣ Если нет — показываем стандартное BeforeAfter-стартовое превью
            Bitmap before = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scroll_face1);
            Bitmap after = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scroll_face2);
            beforeAfterView.post(() -> beforeAfterView.setImages(before, after));
        }

        // Preloads an interstitial so one is likely ready when generation starts.
        loadInterstitial();

        // The listener is attached only after this call, so the label keeps its layout text (50%)
        // until the user moves the bar; SelectionState.intensity, which outlives this screen, is
        // set here to match the bar.
        seekBarIntensity.setProgress(2);
        SelectionState.intensity = seekBarIntensity.getProgress() * 25;
        seekBarIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Each step of the bar is 25 percent, e.g. progress 3 gives 75.
                int percent = progress * 25;
                SelectionState.intensity = percent;

                if ("age".equals(SelectionState.nat)) {

                    // For the age style the percent becomes the API strength and then a shown age:
                    // 0 gives strength 10 and age 10, 50 gives 20 and 30, 100 gives 30 and 50; the
                    // integer division is exact because strength - 10 is multiplied by 40 first.
                    int strengthApi = (int) (percent / 100f * 20f + 10f);

                    int displayAge = 10 + (strengthApi - 10) * 40 / 20;

                    tvIntensityLabel.setText(
                            getString(R.string.age_label)
                                    + displayAge
                                    + " "
                                    + getString(R.string.age_years)
                    );

                } else {

                    tvIntensityLabel.setText(
                            getString(R.string.intensity) + " :" + percent + "%"
                    );
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    //карточки
    private Map<CardView, String> getDisplayMap() {
        // Keys off SelectionState.gender; null or "man" both give the male names.
        return "woman".equals(SelectionState.gender)
                ? natDisplayMapFemale
                : natDisplayMapMale;
    }

    /**
     * Called from both the ad callbacks and onGenerationSuccess; only the second of the two to
     * arrive clears the progress, re-enables the button and opens the result screen.
     */
    private void maybeNavigate() {
        if (!adDismissed || !resultReady) return;
        progress.setVisibility(View.GONE);
        btnGenerate.setEnabled(true);
        navigateToResult();
    }

    private void navigateToResult() {
        // The result screen receives the style code, its shown name for the current gender, the
        // gender and the intensity percent; the images travel through ResultHolder.
        Intent intent = new Intent(FaceGeneratorActivity.this, ResultGenerator.class);
        intent.putExtra("nat", SelectionState.nat);
        intent.putExtra("natDisplay", getDisplayMap().get(selectedNatCard));
        intent.putExtra("gender", SelectionState.gender);
        intent.putExtra("intensity", SelectionState.intensity);
        startActivity(intent);
    }

    /**
     * The flag is set and maybeNavigate runs on the UI thread, because they touch views and the
     * callback's thread is not fixed here.
     */
    private void onGenerationSuccess() {
        runOnUiThread(() -> {
            resultReady = true;
            maybeNavigate();
        });
    }

    /**
     * Cancels the pending ad display first, so a failure within the first second shows no ad; then
     * on the UI thread it restores the idle state, clears both flags and runs the caller's
     * message.
     */
    private void onGenerationError(Runnable action) {
        adDelayHandler.removeCallbacksAndMessages(null);
        runOnUiThread(() -> {
            progress.setVisibility(View.GONE);
            btnGenerate.setEnabled(true);
            adDismissed = false;
            resultReady = false;
            action.run();
        });
    }



    //  Обновление лейблов
    private void updateCardLabels(String gender) {
        // Takes the gender as a parameter instead of reading SelectionState; only the three named
        // cards get labels here.
        Map<CardView, String> map =
                "woman".equals(gender) ? natDisplayMapFemale : natDisplayMapMale;

        lableNr.setText(map.get(findViewById(R.id.cardNr)));
        lableJp.setText(map.get(findViewById(R.id.cardJp)));
        lableInd.setText(map.get(findViewById(R.id.cardInd)));
    }

    private void updateLockedCards() {

        SharedPreferences prefs =
                getSharedPreferences("app_prefs", MODE_PRIVATE);

        // With no stored date the current time is used, giving 0 elapsed minutes, so every timed
        // card shows its full wait.
        long installDate =
                prefs.getLong("install_date", System.currentTimeMillis());

        // Whole minutes since install; the division drops seconds.
        long elapsedMinutes =
                (System.currentTimeMillis() - installDate) / (1000 * 60);

        // Unlock thresholds in minutes: age after 1440 (one day), dreads after 4320 (three days),
        // anime after 8640 (six days).
        updateCardLock(
                findViewById(R.id.cardAge),
                elapsedMinutes,
                24 * 60,
                R.id.lockInfoAge,
                R.id.lockDaysTextAge
        );

        updateCardLock(
                findViewById(R.id.cardDreads),
                elapsedMinutes,
                72 * 60,
                R.id.lockInfoDreads,
                R.id.lockDaysTextDreads
        );

        updateCardLock(
                findViewById(R.id.cardAnime),
                elapsedMinutes,
                144 * 60,
                R.id.lockInfoAnime,
                R.id.lockDaysTextAnime
        );
    }

    private void requestNotificationPermissionIfNeeded() {

        // Below API 33 notifications need no runtime permission, so nothing is done.
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) return;

        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // 1) Если система разрешает показать обоснование — запрашиваем снова
        if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            return;
        }

        // 2) Если он уже отказывал — отправляем в системные настройки
        SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        // The flag is written by the permission launcher callback, so it is true only after the
        // user has answered at least one system prompt.
        boolean alreadyAsked = prefs.getBoolean("notif_asked_once", false);

        // If no prompt was ever answered and no rationale is due, this method does nothing; the
        // delayed request in onCreate covers the first prompt.
        if (alreadyAsked) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }


    //сколько минут или дней осталось до разлока
    private void updateCardLock(
            CardView card,
            long elapsedMinutes,
            int requiredMinutes,
            int lockLayoutId,
            int lockTextId
    ) {

        // Both views are looked up inside the given card by the ids the caller passes.
        LinearLayout lockLayout = card.findViewById(lockLayoutId);
        TextView lockText = card.findViewById(lockTextId);

        if (elapsedMinutes < requiredMinutes) {

            // Worked case for dreads (4320 minutes) with 100 elapsed: 4220 minutes left gives 70
            // hours and 20 minutes, then 2 days and 22 hours.
            long remainingMinutes = requiredMinutes - elapsedMinutes;

            long remainingHours = remainingMinutes / 60;
            remainingMinutes %= 60;

            long remainingDays = remainingHours / 24;
            remainingHours %= 24;

            String timeText;

            // Only the two largest non-zero units are shown: days and hours, else hours and
            // minutes, else minutes alone, e.g. 2 days 22 hours or 22 hours 20 minutes.
            if (remainingDays > 0) {
                timeText = remainingDays +
                        getString(R.string.time_days) + " " +
                        remainingHours +
                        getString(R.string.time_hours);
            } else if (remainingHours > 0) {
                timeText = remainingHours +
                        getString(R.string.time_hours) + " " +
                        remainingMinutes +
                        getString(R.string.time_minutes);
            } else {
                timeText = remainingMinutes +
                        getString(R.string.time_minutes);
            }

            lockLayout.setVisibility(View.VISIBLE);
            lockText.setText(timeText);

            card.setClickable(true);
            card.setFocusable(true);
            // This listener replaces the selection listener set by setupNatSelection, so a locked
            // card cannot become the style; the wait text is captured as it was when this method
            // ran.
            card.setOnClickListener(v -> {
                // Показываем сообщение
                Toast.makeText(
                        this,
                        getString(R.string.available_in) + " " + timeText,
                        Toast.LENGTH_SHORT
                ).show();

                // 🔔 дополнительно — запрос разрешения уведомлений
                requestNotificationPermissionIfNeeded();
            });

        } else {
            // Unlocked cards keep the listener from setupNatSelection and just lose the lock
            // overlay.
            lockLayout.setVisibility(View.GONE);
            card.setClickable(true);
            card.setFocusable(true);
        }
    }

    //генерация
    private void startGenerationProcess() {
        // Returns quietly without resetting progress, so callers must only start generation with
        // an image present.
        if (currentBitmap == null) return;

        new Thread(() -> {
            try {
                // 🔹 Изображение уже обрезано (Premium) — без повторной обрезки
                if (imageAlreadyCropped) {
                    // An image that arrived already cropped goes straight to scaling;
                    // createScaledBitmap to 512x512 stretches any non-square image.
                    Bitmap scaledMobile = Bitmap.createScaledBitmap(currentBitmap, 512, 512, true);
                    processImage(scaledMobile);
                    return;
                }

                // 🔹 Обычная генерация с обрезкой лица
                FaceCropper.crop(currentBitmap, false, this, cropped -> {

                    // The crop result arrives through this callback; a null result means no face
                    // was detected, and the run is ended with a message.
                    if (cropped == null) {

                        onGenerationError(() -> {
                            Toast.makeText(
                                    this,
                                    getString(R.string.face_not_found),
                                    Toast.LENGTH_SHORT
                            ).show();
                        });

                        return;
                    }

                    // Crops under 200 px on either side are rejected, e.g. 180x240 fails on width.
                    if (cropped.getWidth() < 200 || cropped.getHeight() < 200) {

                        onGenerationError(() -> {
                            Toast.makeText(
                                    this,
                                    getString(R.string.face_too_small),
                                    Toast.LENGTH_SHORT
                            ).show();
                        });

                        return;
                    }

                    // The crop is forced to 512x512, which changes its aspect ratio if it is not
                    // square.
                    Bitmap scaledMobile = Bitmap.createScaledBitmap(cropped, 512, 512, true);
                    processImage(scaledMobile);
                });

            } catch (Exception e) {

                // Only exceptions thrown on this worker thread are caught here; errors inside the
                // crop callback are handled there.
                onGenerationError(() -> {
                    Toast.makeText(
                            this,
                            getString(R.string.generation_error),
                            Toast.LENGTH_SHORT
                    ).show();
                });
            }

        }).start();
    }

    private void processImage(Bitmap bitmap) {
        // 🔐 Сохраняем оригинал как SOFTWARE Bitmap (чтобы не было краша)
        ResultHolder.originalImage = toSoftware(bitmap);

        // 📦 Кодируем для API
        String base64 = ImageEncoder.toBase64(bitmap);
        // validateSelections has ensured both values are set; the prompt joins them, e.g. "jn" and
        // "woman" give "jn_woman".
        String nat = SelectionState.nat.toLowerCase();
        String gender = SelectionState.gender.toLowerCase();
        String prompt = nat + "_" + gender;

        // The same mapping as the label: intensity 0..100 becomes strength 10..30, and 50 gives
        // 20. It is read from SelectionState, which follows the intensity bar.
        int strength = (int) (SelectionState.intensity / 100f * 20f + 10f);

        // The network call is started from the UI thread.
        runOnUiThread(() -> generateFace(base64, prompt, strength));
    }

    /**
     * The strength arrives as the int computed in processImage, widened to float.
     */
    private void generateFace(String base64, String prompt, float strength) {

        ApiClientGenerator.transformFace(
                base64, prompt, strength, new ApiClientGenerator.ApiCallback() {

                    @Override
                    public void onSuccess(String base64Image) {

                        try {

                            // Anything up to and including the first comma is dropped, e.g.
                            // "data:image/png;base64,AAA" becomes "AAA"; a plain Base64 string
                            // passes unchanged.
                            String cleanBase64 =
                                    base64Image.contains(",")
                                            ? base64Image.substring(base64Image.indexOf(",") + 1)
                                            : base64Image;

                            byte[] imageBytes =
                                    Base64.decode(cleanBase64, Base64.DEFAULT);

                            BitmapFactory.Options options =
                                    new BitmapFactory.Options();

                            // Requesting ARGB_8888 gives a regular software bitmap that later
                            // screens can draw and copy.
                            options.inPreferredConfig =
                                    Bitmap.Config.ARGB_8888;

                            Bitmap resultBitmap =
                                    BitmapFactory.decodeByteArray(
                                            imageBytes,
                                            0,
                                            imageBytes.length,
                                            options
                                    );

                            // BitmapFactory returns null for bytes it cannot decode, which is
                            // reported as a failed generation instead of an exception.
                            if (resultBitmap == null) {

                                onGenerationError(() -> {
                                    Toast.makeText(
                                            FaceGeneratorActivity.this,
                                            getString(R.string.generation_failed),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                });

                                return;
                            }

                            // Stored before signalling success so the result screen finds it when
                            // opened.
                            ResultHolder.resultImage = resultBitmap;

                            onGenerationSuccess();

                        } catch (Exception e) {

                            onGenerationError(() -> {
                                Toast.makeText(
                                        FaceGeneratorActivity.this,
                                        getString(R.string.decode_error),
                                        Toast.LENGTH_SHORT
                                ).show();
                            });
                        }
                    }

                    @Override
                    public void onError(String errorCode) {

                        // The API error code is passed to DialogUtils to pick the message shown.
                        onGenerationError(() ->
                                DialogUtils.showByCode(
                                        FaceGeneratorActivity.this,
                                        errorCode
                                )
                        );
                    }
                }
        );
    }

    private void loadInterstitial() {
        // Skips loading when an ad is already held, a load is running or ads may not be requested.
        if (interstitialAd != null || interstitialLoading || !ConsentManager.canRequestAds()) return;
        interstitialLoading = true;
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!ConsentManager.isPersonalizedAdsAllowed()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras);
        }
        // The ad and loading flag change only in these callbacks; a failed load leaves
        // interstitialAd null, so the next generation goes straight to navigation.
        InterstitialAd.load(
                this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                builder.build(),
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialLoading = false;
                        interstitialAd = ad;
                    }
                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
                        interstitialLoading = false;
                        interstitialAd = null;
                    }
                }
        );
    }

    //выбор пола и нацьк карточки
    private boolean validateSelections() {
        // Gender is checked before style; each failure shows one message, pulses the related
        // controls and stops the generate flow.
        if (SelectionState.gender == null || SelectionState.gender.isEmpty()) {
            Toast.makeText(this, getString(R.string.select_gender), Toast.LENGTH_SHORT).show();
            highlightView(findViewById(R.id.btnMale));
            highlightView(findViewById(R.id.btnFemale));
            return false;
        }
        if (SelectionState.nat == null || SelectionState.nat.isEmpty()) {
            Toast.makeText(this, getString(R.string.pls_target_style), Toast.LENGTH_SHORT).show();
            // All seven cards pulse, including locked ones, to point at the style choice.
            for (CardView card : natMap.keySet()) highlightView(card);
            return false;
        }
        return true;
    }

    // Анимация выделения с пульсацией
    private void highlightView(View view) {
        // Two pulses of 150 ms per step, about 600 ms in total, each step chained from the
        // previous one's end.
        view.animate().scaleX(1.15f).scaleY(1.15f).setDuration(150)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(150)
                        .withEndAction(() -> view.animate().scaleX(1.15f).scaleY(1.15f).setDuration(150)
                                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(150).start())
                                .start())
                        .start())
                .start();
    }

    private void changeImageWithFade(final ImageView imageView, final int newResId) {
        // The image is swapped while the view is fully transparent, then faded back in, so the
        // change is not visible mid-frame.
        imageView.animate().alpha(0f).setDuration(100).withEndAction(() -> {
            imageView.setImageResource(newResId);
            imageView.animate().alpha(1f).setDuration(150).start();
        }).start();
    }

    //Удобное и надежное открытие галереи
    private void openGallery() {
        // ACTION_PICK on the media store is tried first, then ACTION_GET_CONTENT for any image
        // type; both deliver their result to galleryLauncher.
        try {
            // 1️⃣ Стандартная галерея
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            // 2️⃣ Если нет стандартной — пробуем GET_CONTENT
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                galleryLauncher.launch(intent);
            } catch (Exception ex) {
                // 3️⃣ Если даже это не работает — показываем Toast
                Toast.makeText(this, "no_gallery_app", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Выбор гендера
    private void selectGender(ImageButton btnMale, ImageButton btnFemale, String gender) {
        // Writing SelectionState.gender is what lets validateSelections pass and switches
        // getDisplayMap to the right names.
        SelectionState.gender = gender;
        btnMale.setSelected("man".equals(gender));
        btnFemale.setSelected("woman".equals(gender));

        // Анимация нажатия
        ImageButton button = "man".equals(gender) ? btnMale : btnFemale;
        // Only the button just chosen gets the 120 ms press-and-return animation.
        button.animate().scaleX(0.95f).scaleY(0.95f).setDuration(120)
                .withEndAction(() -> button.animate().scaleX(1f).scaleY(1f).setDuration(120).start())
                .start();
    }

    //выбор нацьк
    private void setupNatSelection() {

        TextView tvTargetLabel = findViewById(R.id.tvTargetLabel);

        // Each lambda captures its own card and style code from this iteration.
        for (Map.Entry<CardView, String> entry : natMap.entrySet()) {

            CardView card = entry.getKey();
            String natValue = entry.getValue();

            card.setOnClickListener(v -> {

                // The previously chosen card is scaled back and its elevation lowered before the
                // new one is raised.
                if (selectedNatCard != null) {
                    selectedNatCard.animate().scaleX(1f).scaleY(1f).setDuration(160).start();
                    selectedNatCard.setCardElevation(6);
                }

                selectedNatCard = card;
                SelectionState.nat = natValue;

                tvTargetLabel.animate().alpha(0f).setDuration(80)
                        .withEndAction(() -> {

                            // The name is read when the fade-out ends, so it uses the gender
                            // current at that moment.
                            String displayName = getDisplayMap().get(card);

                            tvTargetLabel.setText(
                                    getString(R.string.selected_style) + displayName
                            );

                            tvTargetLabel.animate().alpha(1f).setDuration(120).start();
                        })
                        .start();

                card.setCardElevation(18);

                card.animate().scaleX(1.12f).scaleY(1.12f).setDuration(180)
                        .withEndAction(() ->
                                card.animate().scaleX(1.08f).scaleY(1.08f).setDuration(120).start()
                        ).start();

                // The label is recomputed from the bar with the same formulas as the seek
                // listener, so switching to or from the age style updates it at once, e.g.
                // progress 2 gives age 30 or 50%.
                int percent = seekBarIntensity.getProgress() * 25;

                if ("age".equals(natValue)) {

                    int strengthApi = (int) (percent / 100f * 20f + 10f);

                    int displayAge = 10 + (strengthApi - 10) * 40 / 20;

                    tvIntensityLabel.setText(
                            getString(R.string.age_label)
                                    + displayAge
                                    + " "
                                    + getString(R.string.age_years)
                    );

                } else {

                    tvIntensityLabel.setText(
                            getString(R.string.intensity) + " :" + percent + "%"
                    );
                }
            });
        }
    }

    //обновление лиц
    private void updateGenderFaces(String gender) {
        // Выбираем нужные ресурсы в зависимости от пола
        int nrFaceRes, jpFaceRes, idFaceRes, CurlyRes, DreadRes, ageRes, animeRes;

        // Any value other than "man" selects the female images.
        if ("man".equals(gender)) {
            nrFaceRes = R.drawable.ic_nrw_face_male;
            jpFaceRes = R.drawable.ic_jp_face_male;
            idFaceRes = R.drawable.ic_ind_face_male;
            CurlyRes = R.drawable.ic_curly_hair_male;
            DreadRes = R.drawable.ic_dreads_male;
            ageRes = R.drawable.ic_age_face_male;
            animeRes = R.drawable.ic_anime_face_male;
        } else {
            nrFaceRes = R.drawable.ic_nrw_face_female;
            jpFaceRes = R.drawable.ic_jp_face_female;
            idFaceRes = R.drawable.ic_ind_face_female;
            CurlyRes = R.drawable.ic_curly_hair_female;
            DreadRes = R.drawable.ic_dreads_female;
            ageRes = R.drawable.ic_age_face_female;
            animeRes = R.drawable.ic_anime_face_female;
        }

        // Заменяем с плавной анимацией
        changeImageWithFade(imgNrFace, nrFaceRes);
        changeImageWithFade(imgJpFace, jpFaceRes);
        changeImageWithFade(imgIdFace, idFaceRes);
        changeImageWithFade(imgCurlyHair, CurlyRes);
        changeImageWithFade(imgDreadsHair, DreadRes);
        changeImageWithFade(imgAge, ageRes);
        changeImageWithFade(imgAnime, animeRes);
    }

    //конвертация в более совместимый формат
    private Bitmap toSoftware(Bitmap bmp) {
        // A null input yields null, so ResultHolder.originalImage is then cleared.
        if (bmp == null) return null;

        // HARDWARE bitmaps exist from API 26 and cannot be read pixel by pixel, so they are copied
        // into a mutable ARGB_8888 bitmap; other configs are returned as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                bmp.getConfig() == Bitmap.Config.HARDWARE) {

            return bmp.copy(Bitmap.Config.ARGB_8888, true);
        }

        return bmp;
    }

    /**
     * 🧠 Загрузка обрезанного изображения
     * (используется при возврате с Premium / Crop)
     *
     * @param view ImageView, куда отображать результат
     * @return true — если изображение загружено, false — если нет
     */
    private boolean loadCroppedIfValid(ImageView view) {
     // Uses the shared crop only when the launching intent carries from_premium and ResultHolder
     // has an image; otherwise the animated before/after demo stays in place.
     if (getIntent().getBooleanExtra("from_premium", false) && ResultHolder.croppedImage != null) {
            currentBitmap = ResultHolder.croppedImage;
            imageAlreadyCropped = false;

            updateGenerateButton();

            beforeAfterView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            view.setImageBitmap(currentBitmap);

            // Marks the image as already cropped so generation skips FaceCropper for it.
            imageAlreadyCropped = true;
            return true;
        }
     return false;
    }

    // 💡 Обновление текста и цвета кнопки
    private void updateGenerateButton() {
        // Orange upload text with no image, green generate text once one is loaded; the button is
        // enabled in both cases.
        if (currentBitmap == null) {
            btnGenerate.setText(getString(R.string.upload_image));
            btnGenerate.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.btn_orange));
        } else {
            btnGenerate.setText(getString(R.string.Generate));
            btnGenerate.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.btn_green));
        }

        // 🧩 Всегда включаем кнопку
        btnGenerate.setEnabled(true);
    }

    //нет интернета
    private void showNoInternet() {
        // Alpha is set to 0 before showing so the overlay fades in rather than appearing at full
        // opacity.
        noInternetOverlay.setAlpha(0f);
        noInternetOverlay.setVisibility(View.VISIBLE);

        noInternetOverlay.animate()
                .alpha(1f)
                .setDuration(200)
                .start();
    }

    private void hideNoInternet() {
        // Visibility becomes GONE only after the fade ends, so the overlay stays visible during
        // the animation.
        noInternetOverlay.animate()
                .alpha(0f)
                .setDuration(200)
                .withEndAction(() -> noInternetOverlay.setVisibility(View.GONE))
                .start();
    }

    //отказ
    private void showDisclaimerDialog() {
        // Returns when the layout has no such overlay.
        View disclaimerOverlay = findViewById(R.id.disclaimerOverlay);
        if (disclaimerOverlay == null) return;

        disclaimerOverlay.setAlpha(0f);
        disclaimerOverlay.setVisibility(View.VISIBLE);
        disclaimerOverlay.animate().alpha(1f).setDuration(250).start();

        Button btnOk = disclaimerOverlay.findViewById(R.id.btnDisclaimerOk);
        if (btnOk != null) {
            // The OK listener is set again on each opening, replacing the earlier one.
            btnOk.setOnClickListener(v -> {
                disclaimerOverlay.animate().alpha(0f).setDuration(200)
                        .withEndAction(() -> disclaimerOverlay.setVisibility(View.GONE))
                        .start();
            });
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before and resumed after the superclass calls, matching the
        // activity lifecycle.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending ad display so it cannot run on a destroyed activity, then releases the
        // banner and the held interstitial.
        adDelayHandler.removeCallbacksAndMessages(null);
        if (adView != null) adView.destroy();
        interstitialAd = null;
        super.onDestroy();
    }
}
