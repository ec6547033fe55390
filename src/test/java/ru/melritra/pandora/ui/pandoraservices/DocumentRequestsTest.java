/*
 * Walks the document-sending, insurance and subscription screens under Robolectric, from the
 * services page to the requests that serverRule's server records. Photos.take puts named pictures
 * in place, pick chooses one in a photo dialog, type fills a field and positive presses a dialog's
 * positive button. next and PaidServices.start move from a screen to the one it starts. The
 * assertions read the recorded DocumentRequest, whose fields map a form name to a list of values
 * and whose files map a part name to a file. AndroidAnnotations background tasks run on one
 * single-thread executor installed before each test and replaced after it. Three tests end by
 * checking that no copy of a document is left in the shared Pictures folder.
 */
package ru.melritra.pandora.ui.pandoraservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Executors;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.Photos;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.pandoraservices.insurance.PandoraInsuranceCarParametersActivity_;
import ru.melritra.pandora.ui.pandoraservices.insurance.PandoraInsuranceContactInfoActivity_;
import ru.melritra.pandora.ui.pandoraservices.insurance.PandoraInsuranceDriversActivity_;
import ru.melritra.pandora.ui.pandoraservices.senddocs.PandoraSendDocsActivity_;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikClientCardActivity_;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikCompareTariffActivity_;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikContactInfoActivity_;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikFinishActivity_;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikOfertaActivity_;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikPassportActivity_;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikPasswordActivity_;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikSTSActivity_;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikStepsActivity_;
import server.ServerStandIn.DocumentRequest;
import unnamed.InsuranceRequest;

/**
 * The requests with documents, from the services page to what the server receives: sending
 * documents, an insurance request and the subscription's steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class DocumentRequestsTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /** The screens' background work runs in the order that the user asks for it, as a user waits for each. */
    @Before
    public void oneTaskAtATime() {
        BackgroundExecutor.setExecutor(Executors.newSingleThreadExecutor());
    }

    @After
    public void tasksAsUsual() {
        // BackgroundExecutor's executor is static, so it is set back after each test; otherwise
        // later tests and classes would go on running on the single thread.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    @Test
    public void documentsAreSentWithTheAlarmAndTheContacts() throws Exception {
        // The names taken here are the ones pick looks up in the chooser's list.
        Photos.take("passport.jpg");
        Photos.take("licence.jpg");
        PandoraSendDocsActivity_ screen = PaidServices.open(PaidServices.servicesPage(), "Send documents", PandoraSendDocsActivity_.class);
        pick(screen, R.id.image, "passport.jpg");
        screen.findViewById(R.id.next).performClick();
        pick(screen, R.id.image, "licence.jpg");
        screen.findViewById(R.id.send).performClick();
        // The confirmation is kept so the later wait can tell the next dialog apart from it by
        // identity.
        Dialog confirmation = positive();

        DocumentRequest sent = received();
        assertEquals("/fastdocsend.php", sent.path);
        // Each field holds a list of values, so a single value is compared as a one-element list.
        assertEquals(Arrays.asList("1001"), sent.fields.get("text_system_id"));
        assertEquals(Arrays.asList("+70000000099"), sent.fields.get("text_customer_phone"));
        // The second upload must be named doc2.png, even though the picture picked was
        // licence.jpg.
        assertEquals("doc2.png", sent.files.get("file_2").getFileName());
        // getLatestDialog keeps returning the confirmation until another dialog is shown, so the
        // condition asks for a different MaterialDialog instance.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog() != confirmation);
        positive();
        assertTrue(screen.isFinishing());
        assertEquals("Demo User", PandoraApplication.getSessionManager().getUserInfo().getUserName());
        noPublicCopies();
    }

    @Test
    public void anInsuranceRequestSendsTheCarItsDriversAndTheContacts() throws Exception {
        Photos.take("front.jpg");
        Photos.take("back.jpg");
        Photos.take("licence.jpg");
        PandoraInsuranceCarParametersActivity_ car = PaidServices.open(PaidServices.servicesPage(), "Insurance request",
                PandoraInsuranceCarParametersActivity_.class);
        // The first country in the choice list is picked and confirmed; it is sent as text_1.
        car.findViewById(R.id.countryCell).performClick();
        choices().performItemClick(null, 0, 0);
        positive();
        type(car, R.id.mileage, "20000");
        type(car, R.id.price, "900000");
        // Tapping the alarm item must make radio_1 arrive as on.
        car.findViewById(R.id.insuranceCarParamsSecurityAlarm).performClick();
        pick(car, R.id.frontPhoto, "front.jpg");
        pick(car, R.id.backPhoto, "back.jpg");
        car.findViewById(R.id.next).performClick();
        // next is used here because the driver screen may be started after the click has returned.
        PandoraInsuranceDriversActivity_ drivers = next(car, PandoraInsuranceDriversActivity_.class);
        type(drivers, R.id.driverName, "Ivan Petrov");
        pick(drivers, R.id.licenceFront, "licence.jpg");
        drivers.findViewById(R.id.next).performClick();
        PandoraInsuranceContactInfoActivity_ contacts = PaidServices.start(drivers, PandoraInsuranceContactInfoActivity_.class);
        type(contacts, R.id.email, "ivan@example.com");
        contacts.findViewById(R.id.agreement_checkbox).performClick();
        contacts.findViewById(R.id.submit).performClick();

        DocumentRequest sent = received();
        assertEquals("/insurance", sent.path);
        // The values pair up by position with the names: text_1 the country, radio_1 the alarm,
        // text_2 the price 900000, text_5 the mileage 20000, text_6 the driver, text_14 the phone
        // and text_15 the e-mail; text_17 and select_2 hold values the test never entered.
        assertEquals(Arrays.asList("Россия", "on", "900000", "20000", "КАСКО", "1", "Ivan Petrov", "+70000000099", "ivan@example.com"),
                Arrays.asList(field(sent, "text_1"), field(sent, "radio_1"), field(sent, "text_2"), field(sent, "text_5"),
                        field(sent, "text_17"), field(sent, "select_2"), field(sent, "text_6"), field(sent, "text_14"), field(sent, "text_15")));
        // Exactly the three pictures picked are sent, one part each, with nothing else attached.
        assertEquals(new HashSet<>(Arrays.asList("file_8", "file_9", "file_4_0")), sent.files.keySet());
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        positive();
        assertEquals(MainActivity_.class.getName(), ServerRule.opened(MainActivity_.class).getComponent().getClassName());
        noPublicCopies();
    }

    @Test
    public void theCarStepGoesOnWithoutItsPhotos() throws Exception {
        PandoraInsuranceCarParametersActivity_ car = PaidServices.open(PaidServices.servicesPage(), "Insurance request",
                PandoraInsuranceCarParametersActivity_.class);
        // Only mileage and price are filled; no country, alarm or photo is chosen before going on.
        type(car, R.id.mileage, "20000");
        type(car, R.id.price, "900000");
        car.findViewById(R.id.next).performClick();

        next(car, PandoraInsuranceDriversActivity_.class);
        // The request kept in the session must hold the typed price in text2, the slot sent as
        // text_2 in the full request, with both vehicle photos still null.
        InsuranceRequest request = PandoraApplication.getSessionManager().getInsuranceRequest();
        assertEquals("900000", request.getText2());
        assertNull(request.getPtsPhoto1());
        assertNull(request.getPtsPhoto2());
    }

    @Test
    public void aFailedUploadShowsItsErrorAndKeepsTheRequest() throws Exception {
        PaidServices.logIn();
        File card = Photos.take("card.jpg");
        // The photo goes straight into the session's request and the contact screen is built on
        // its own, so only the last step runs.
        PandoraApplication.getSessionManager().getInsuranceRequest().setPhoto(card);
        PandoraInsuranceContactInfoActivity_ contacts = Robolectric.buildActivity(PandoraInsuranceContactInfoActivity_.class).setup().get();
        type(contacts, R.id.email, "ivan@example.com");
        contacts.findViewById(R.id.agreement_checkbox).performClick();
        // Stopping the server before the submit makes the upload fail.
        serverRule.server.stop();
        contacts.findViewById(R.id.submit).performClick();

        String error = contacts.getString(R.string.connection_error_with_unexpected_error);
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && error.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        // On failure the screen must stay open, the typed e-mail must stay in the session's
        // request, and the photo file must not be deleted.
        assertFalse(contacts.isFinishing());
        assertEquals("ivan@example.com", PandoraApplication.getSessionManager().getInsuranceRequest().getEmail());
        assertTrue(card.exists());
    }

    @Test
    public void theSubscriptionStepsSendTheOrderWithTheDocuments() throws Exception {
        Photos.take("card.jpg");
        Photos.take("page.jpg");
        PandoraSputnikStepsActivity_ steps = PaidServices.open(PaidServices.servicesPage(), "Sputnik subscription",
                PandoraSputnikStepsActivity_.class);
        steps.findViewById(R.id.start).performClick();
        PandoraSputnikCompareTariffActivity_ tariffs = PaidServices.start(steps, PandoraSputnikCompareTariffActivity_.class);
        ((RecyclerView) tariffs.findViewById(R.id.tariff_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        PandoraSputnikOfertaActivity_ offer = PaidServices.start(tariffs, PandoraSputnikOfertaActivity_.class);
        offer.findViewById(R.id.submit).performClick();
        PandoraSputnikClientCardActivity_ card = PaidServices.start(offer, PandoraSputnikClientCardActivity_.class);
        pick(card, R.id.photo, "card.jpg");
        card.findViewById(R.id.hint).performClick();
        PandoraSputnikSTSActivity_ sts = next(card, PandoraSputnikSTSActivity_.class);
        // The same page.jpg is picked for both pages of this step and of the passport step.
        pick(sts, R.id.first_photo, "page.jpg");
        pick(sts, R.id.second_photo, "page.jpg");
        sts.findViewById(R.id.submit).performClick();
        PandoraSputnikPassportActivity_ passport = next(sts, PandoraSputnikPassportActivity_.class);
        pick(passport, R.id.first_photo, "page.jpg");
        pick(passport, R.id.second_photo, "page.jpg");
        passport.findViewById(R.id.submit).performClick();
        PandoraSputnikContactInfoActivity_ contacts = PaidServices.start(passport, PandoraSputnikContactInfoActivity_.class);
        type(contacts, R.id.second_contact, "ivan@example.com");
        contacts.findViewById(R.id.hint).performClick();
        PandoraSputnikPasswordActivity_ password = PaidServices.start(contacts, PandoraSputnikPasswordActivity_.class);
        type(password, R.id.password, "secret");
        password.findViewById(R.id.submit).performClick();

        PandoraSputnikFinishActivity_ finish = next(password, PandoraSputnikFinishActivity_.class);
        // Read without a wait: next above has already waited for the finish screen, and the
        // request is expected to be recorded by then.
        DocumentRequest sent = serverRule.server.getDocumentRequests().get(0);
        assertEquals("/agreement.php", sent.path);
        // Only the end of the product text is checked, against the tariff chosen at position 1.
        assertTrue(field(sent, "text_product").endsWith("VIP"));
        assertEquals(Arrays.asList("+70000000099", "ivan@example.com", "secret"),
                Arrays.asList(field(sent, "text_customer_phone"), field(sent, "text_customer_email"), field(sent, "text_password")));
        // Five files: one card photo plus two pages for each of the two document steps, 1 + 2 + 2.
        assertEquals(new HashSet<>(Arrays.asList("file_10", "file_3_0", "file_3_1", "file_1", "file_2")), sent.files.keySet());
        finish.findViewById(R.id.submit).performClick();
        assertEquals(MainActivity_.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
        // Finishing must clear the session's bundle order.
        assertNull(PandoraApplication.getSessionManager().getBundleOrder());
        noPublicCopies();
    }

    @Test
    public void aPhotoGoneWhenPickedIsReported() throws Exception {
        File scan = Photos.take("scan.jpg");
        PandoraSendDocsActivity_ screen = PaidServices.open(PaidServices.servicesPage(), "Send documents", PandoraSendDocsActivity_.class);
        screen.findViewById(R.id.image).performClick();
        // The file is deleted after the chooser opens but before its item is clicked, so the
        // picture is listed but gone when it is read.
        scan.delete();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        errorShown("Произошла ошибка во время обработки данных");
    }

    @Test
    public void theRegistrationStepStopsWhenAPhotoIsGone() throws Exception {
        File page = Photos.take("page.jpg");
        PaidServices.logIn();
        PandoraSputnikSTSActivity_ sts = Robolectric.buildActivity(PandoraSputnikSTSActivity_.class).setup().get();
        pick(sts, R.id.first_photo, "page.jpg");
        pick(sts, R.id.second_photo, "page.jpg");
        // The picture is deleted after both picks, so the error must come at submit, and no
        // further screen may be started.
        page.delete();
        sts.findViewById(R.id.submit).performClick();
        errorShown("Произошла ошибка во время обработки данных");
        assertNull(shadowOf(sts).peekNextStartedActivity());
    }

    /** Taps the photo's view and picks the camera folder's picture of this name. */
    private static void pick(Activity screen, int photoId, String name) {
        screen.findViewById(photoId).performClick();
        ListView pictures = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < pictures.getCount(); i++) {
            // contentEquals compares against any CharSequence item, so the list's items need not
            // be String; the first match is clicked with its position passed as both position and
            // id.
            if (name.contentEquals((CharSequence) pictures.getItemAtPosition(i))) {
                pictures.performItemClick(null, i, i);
                return;
            }
        }
        // A name missing from the list fails the test here rather than leaving the dialog open.
        throw new AssertionError("No picture " + name);
    }

    /** The list of the open choice dialog. */
    private static ListView choices() {
        // Takes the first child of the MaterialDialog's view as its list, which depends on that
        // dialog's layout.
        return (ListView) ((ViewGroup) ((MaterialDialog) ShadowDialog.getLatestDialog()).getView()).getChildAt(0);
    }

    /**
     * setText skips the keyboard but still notifies the field's text watchers.
     */
    private static void type(Activity screen, int fieldId, String text) {
        ((TextView) screen.findViewById(fieldId)).setText(text);
    }

    /** Presses the open dialog's positive button and returns the dialog. */
    private static Dialog positive() {
        // The cast requires the latest dialog to be an androidx AlertDialog, or it throws
        // ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returned so a caller can tell a later dialog from this one, as the document-sending test
        // does.
        return dialog;
    }

    /** Waits for the screen that this one opens next and starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // peek does not consume the intent, unlike getNextStartedActivity, so it stays queued for
        // the screen to be started from it.
        ServerRule.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return PaidServices.start(from, screen);
    }

    private DocumentRequest received() throws Exception {
        // Only the first recorded request is returned, so each flow is expected to send one
        // request before anything else.
        ServerRule.waitFor(() -> !serverRule.server.getDocumentRequests().isEmpty());
        return serverRule.server.getDocumentRequests().get(0);
    }

    private static void errorShown(String message) throws Exception {
        // The message view is checked for null before the cast, so a dialog without one makes the
        // condition false instead of throwing; the text must match exactly.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }

    /** The copies that the steps make of the documents stay out of the phone's shared Pictures folder. */
    private static void noPublicCopies() {
        // File.list returns null when the directory does not exist, and that counts as no copies.
        String[] copies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        assertEquals(0, copies == null ? 0 : copies.length);
    }

    private static String field(DocumentRequest request, String name) {
        // Only the first value under the name is read; any later values are ignored.
        return request.fields.get(name).get(0);
    }
}
