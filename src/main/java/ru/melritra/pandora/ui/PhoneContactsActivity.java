/*
 * Lets the user pick one phone number from the device's contacts and returns it to the caller as
 * the activity result. setupToolbar binds the list to the adapter, sets the click handler and
 * starts a search stream. Each query text, once typing pauses for 400 ms, is matched against every
 * phone row on an IO thread. The matching list then replaces the adapter's contents on the main
 * thread. onCreate creates the adapter, which must exist before setupToolbar runs.
 */
package ru.melritra.pandora.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.melritra.pandora.BaseActivity;

import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import unnamed.PhoneContact;
import unnamed.PhoneContactsAdapter;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;

public class PhoneContactsActivity extends BaseActivity {

    protected ListView contactsList;

    protected TextView emptyView;

    protected SearchView searchView;

    private PhoneContactsAdapter contactsAdapter;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        contactsList.setAdapter(contactsAdapter);
        // Picking a row returns its phone number under the PHONE_EXTRA key with RESULT_OK and
        // closes the screen; ProfileActivity reads the same key in onPhoneContactPicked.
        contactsList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra("ru.melritra.pandorattc.PHONE_EXTRA", contactsAdapter.getItem(position).getPhone());

            setResult(RESULT_OK, intent);
            finish();
        });

        // Searches the phone contacts whose name starts with the typed query, off the main thread
        RxSearchView.queryTextChanges(searchView).debounce(400, TimeUnit.MILLISECONDS)
                .map(CharSequence::toString)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(s -> {
                    List<PhoneContact> items = new ArrayList<>();

                    ContentResolver cr = getContentResolver();
                    // The query has no selection, so every phone row on the device is read and
                    // filtered here in Java. A contact with several numbers gives one row, and so
                    // one item, per number.
                    Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // A contact with no name reads as an empty name.
                        if (name == null) name = "";
                        // The match is a case-insensitive prefix test: a query of "an" keeps
                        // "Anna" but drops "Joanna", and an empty query keeps every row, nameless
                        // ones included.
                        if (name.toLowerCase().startsWith(s.toLowerCase())) {
                            PhoneContact phoneContact = new PhoneContact(name, phone);
                            items.add(phoneContact);
                        }
                    }

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                    return Observable.just(items);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    emptyView.setVisibility((result.size() > 0) ? View.GONE : View.VISIBLE);
                    // Clearing before adding replaces the previous query's matches instead of
                    // appending to them.
                    contactsAdapter.clear();
                    contactsAdapter.addAll(result);
                    contactsAdapter.notifyDataSetChanged();
                }, throwable -> emptyView.setVisibility(View.VISIBLE));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the subclass sets the layout, since setting the layout leads to
        // setupToolbar, which hands this adapter to the list.
        contactsAdapter = new PhoneContactsAdapter(this);
    }
}
