/*
 * Extends the car parameters screen with view binding, click wiring, intent extras and threading.
 * onCreate makes its own OnViewChangedNotifier current, registers itself, reads extras, runs the
 * base onCreate and then sets the layout. Each setContentView override notifies that helper, whose
 * onViewChanged callback looks up every widget, attaches tap handlers and finally calls
 * setupToolbar. saveImagesAndProceed moves the base work onto a BackgroundExecutor task, and
 * openDriversScreen posts the continuation back to the UI thread. The Otto handlers only forward
 * to the base ones, and IntentBuilder targets this subclass.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.R;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements HasViews so the notifier can look up views through internalFindViewById, and
 * OnViewChangedListener so it receives onViewChanged.
 */
public final class PandoraInsuranceCarParametersActivity_ extends PandoraInsuranceCarParametersActivity
        implements HasViews, OnViewChangedListener {
    /**
     * The three extra keys are read only by readIntentExtras.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    /**
     * One helper per activity instance; all three setContentView overloads notify it.
     */
    private final OnViewChangedNotifier eventHelper = new OnViewChangedNotifier();

    /**
     * Returns a builder whose intents start this subclass rather than the base activity.
     */
    public static PandoraInsuranceCarParametersActivity_.IntentBuilder intent(Context context) {
        return new PandoraInsuranceCarParametersActivity_.IntentBuilder(context);
    }

    /**
     * Registers this activity as OnViewChangedListener and reads extras before super.onCreate. The base class
     * therefore sees selectedMenuItem, needExit and deviceId already set.
     */
    private void initFromBundle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * Each extra is applied only when its key is present, so missing keys or a null extras bundle
     * leave the inherited fields as they were. setIntent also calls this, so a new intent
     * overwrites them.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SELECTED_MENU_EXTRA))
                selectedMenuItem = extras.getInt(SELECTED_MENU_EXTRA);

            if (extras.containsKey(NEED_EXIT_EXTRA))
                needExit = extras.getBoolean(NEED_EXIT_EXTRA);

            if (extras.containsKey(DEVICE_ID_EXTRA))
                deviceId = (java.lang.Long) extras.getSerializable(DEVICE_ID_EXTRA);
        }
    }

    /**
     * The generic cast is unchecked; the explicit casts in onViewChanged decide which widget type
     * each field gets.
     */
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return (T) findViewById(viewId);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The toolbar is assigned here, before setupToolbar runs at the end of this method.
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        country = (TextView) finder.internalFindViewById(R.id.country);
        claimsHistory = (TextView) finder.internalFindViewById(R.id.claimsHistory);
        // deviceModel is bound to the view with id gsmOperator, while its tap target is the view
        // with id deviceModelCell.
        deviceModel = (TextView) finder.internalFindViewById(R.id.gsmOperator);
        antiTheftOption = (RadioGroup) finder.internalFindViewById(R.id.antiTheft);
        mileage = (EditText) finder.internalFindViewById(R.id.mileage);
        carCost = (EditText) finder.internalFindViewById(R.id.price);
        franchiseGroup = (RadioGroup) finder.internalFindViewById(R.id.franchiseGroup);
        franchiseSize = (EditText) finder.internalFindViewById(R.id.franchiseSize);
        franchiseLayout = (LinearLayout) finder.internalFindViewById(R.id.franchiseLayout);
        extraOption = (RadioGroup) finder.internalFindViewById(R.id.extraOption);
        secondOption = (RadioGroup) finder.internalFindViewById(R.id.secondOption);
        thirdOption = (RadioGroup) finder.internalFindViewById(R.id.thirdOption);
        frontPhotoView = (ImageView) finder.internalFindViewById(R.id.frontPhoto);
        backPhotoView = (ImageView) finder.internalFindViewById(R.id.backPhoto);
        // These four cells are kept only as locals, because they are used solely to attach click
        // handlers.
        View view2131296357 = finder.internalFindViewById(R.id.countryCell);
        View view2131296442 = finder.internalFindViewById(R.id.claimsHistoryCell);
        View view2131296797 = finder.internalFindViewById(R.id.deviceModelCell);
        View view2131296814 = finder.internalFindViewById(R.id.next);

        // A listener is attached only when its view is found, so a layout lacking an id leaves
        // that action unwired instead of throwing.
        if (backPhotoView != null) {
            backPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PandoraInsuranceCarParametersActivity_.this.pickBackPhoto();
                }
            });
        }

        if (frontPhotoView != null) {
            frontPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PandoraInsuranceCarParametersActivity_.this.pickFrontPhoto();
                }
            });
        }

        if (view2131296357 != null) {
            view2131296357.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PandoraInsuranceCarParametersActivity_.this.chooseCountry();
                }
            });
        }

        if (view2131296442 != null) {
            view2131296442.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PandoraInsuranceCarParametersActivity_.this.chooseClaimsHistory();
                }
            });
        }

        if (view2131296797 != null) {
            view2131296797.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PandoraInsuranceCarParametersActivity_.this.chooseCarModel();
                }
            });
        }

        if (view2131296814 != null) {
            view2131296814.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PandoraInsuranceCarParametersActivity_.this.submitForm();
                }
            });
        }

        // Runs last because setupToolbar dereferences franchiseLayout, franchiseGroup and the
        // three edit texts, which must already be bound.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Make this activity's helper current while the base class is created, then restore the previous one
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(eventHelper);
        initFromBundle(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Runs after the previous helper is restored. The override notifies eventHelper with this
        // activity as the HasViews.
        setContentView(2131492920);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated pojo) {
        super.onDeviceServiceCreated(pojo);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed pojo) {
        super.onDeviceServiceDestroyed(pojo);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent pojo) {
        super.onErrorEvent(pojo);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken pojo) {
        super.onErrorTokenEvent(pojo);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain pojo) {
        super.onNeedTryAgain(pojo);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved pojo) {
        super.onSettingsNotSaved(pojo);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved pojo) {
        super.onSettingsSaved(pojo);
    }

    /**
     * The base saveImagesAndProceed calls this from the background task. Going through
     * UiThreadExecutor with zero delay keeps the dialog hide and activity start from running inline
     * on that task.
     */
    @Override
    protected void openDriversScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The outer-class qualifier is needed because inside the Runnable a plain super
                // would refer to Runnable's parent rather than to the activity.
                PandoraInsuranceCarParametersActivity_.super.openDriversScreen();
            }
        }, 0L);
    }

    /**
     * Notifying after super.setContentView means the views exist by the time onViewChanged looks
     * them up.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        eventHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        eventHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        eventHelper.notifyViewChanged(this);
    }

    /**
     * Re-reads the extras so the fields follow the new intent rather than the one the activity was
     * started with.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    protected void saveImagesAndProceed() {
        // Photo compression runs on a BackgroundExecutor task rather than on the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Calls the base compression through the outer-class qualifier from inside the
                    // task.
                    PandoraInsuranceCarParametersActivity_.super.saveImagesAndProceed();
                } catch (Throwable e) {
                    // The base method already catches Exception around compression, so what
                    // arrives here comes from outside that try or is not an Exception, such as an
                    // Error; it is passed to the default uncaught handler instead of being lost on
                    // the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<IntentBuilder> {
        public IntentBuilder(Context context) {
            super(context, PandoraInsuranceCarParametersActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context, so the fragment must be attached when the
         * builder is created.
         */
        public IntentBuilder(Fragment supportFragment) {
            super(supportFragment.getActivity(), PandoraInsuranceCarParametersActivity_.class);
        }
    }
}
