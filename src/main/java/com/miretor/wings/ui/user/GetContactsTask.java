/*
 * Reads the device contacts that have a phone number and returns them as PhoneContact entries with
 * a display name, a normalized number and a photo URI. callWithAccount runs two content-resolver
 * queries, one for ids and names and one for phone rows, both ordered by contact id. It then
 * merges them in a single forward pass. get shows a loading dialog and starts the task, and the
 * list becomes the task's result.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.miretor.wings.utility.ContactsView.PhoneContact;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

public class GetContactsTask extends ProgressDialogTask<List<PhoneContact>> {

    protected GetContactsTask() {
        super(null);
    }

    public GetContactsTask get() {
        showProgressDialog(R.string.loading_contacts);
        execute();
        return this;
    }

    /**
     * Returns null for null or empty input, so a missing number stays null on the contact;
     * otherwise keeps a leading '+' and the ASCII digits, e.g. '+1 (555) 010-0000' becomes
     * '+15550100000'.
     */
    public String normalizePhoneNumber(String number) {
        StringBuilder normalizedNumber = new StringBuilder();

        if (number == null || number.length() == 0) {
            return null;
        }
        if (number.charAt(0) == '+') {
            normalizedNumber.append('+');
        }
        for (int i = 1; i < number.length(); ++i) {
            char c = number.charAt(i);
            if ('0' <= c && c <= '9') {
                normalizedNumber.append(c);
            }
        }
        return normalizedNumber.toString();
    }

    @Override
    protected List<PhoneContact> callWithAccount(Account account) {

        // One entry per contact in ascending id order; the number and image URI start as null and
        // are filled in by the merge below.
        List<PhoneContact> nameContacts = new ArrayList<>();


        Cursor nameCur = getContext().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > 0", null, ContactsContract.Contacts._ID + " ASC");


        if (nameCur != null) {
            int idName = nameCur.getColumnIndex(ContactsContract.Contacts._ID);
            int nameIndex = nameCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            if (nameCur.moveToFirst()) {
                do {
                    nameContacts.add(new PhoneContact(nameCur.getLong(idName), nameCur.getString(nameIndex), null, null));
                }
                while (nameCur.moveToNext());
            }
            nameCur.close();
        }

        Cursor phoneCur = getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Photo.PHOTO}, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > 0", null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC");

        // nameContact is the entry being compared and next is the index of the entry after it, so
        // the name list is only ever walked forward.
        if (phoneCur != null) {
            PhoneContact nameContact = null;
            int nameSize = nameContacts.size(), next = 0;
            if (nameSize > 0) {
                nameContact = nameContacts.get(next);
                next++;
            }

            if (phoneCur.moveToFirst()) {
                int contactIdIndex = phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                int phoneNumberIndex = phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int contactPhotoIndex = phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO);
                do {
                    // With no contacts loaded nothing can match, so the phone rows are not read.
                    if (nameContact == null) {
                        break;
                    }
                    long contactId = phoneCur.getLong(contactIdIndex);
                    String phoneNumber = normalizePhoneNumber(phoneCur.getString(phoneNumberIndex));
                    byte[] i = phoneCur.getBlob(contactPhotoIndex);
                    if (i != null) {
                        BitmapFactory.decodeByteArray(i, 0, i.length);
                    }
                    // Both cursors are sorted by contact id, so advance to the matching contact
                    while (nameContact.getId() < contactId) {
                        if (next >= nameSize) {
                            break;
                        }
                        nameContact = nameContacts.get(next);
                        next++;
                    }
                    // Only an exact id match is updated, and each phone row overwrites the last.
                    // For example, names with ids 3, 7 and 9 and phone rows for 3, 3 and 9 give
                    // contact 3 its second number, leave 7 without one, and set 9.
                    if (nameContact.getId() == contactId) {
                        nameContact.setPhoneNumber(phoneNumber);
                        // The photo URI is built from the contact id as its photo sub-directory,
                        // not from the blob read above.
                        Uri imgUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                        nameContact.setImgUri(imgUri);
                    }
                }
                while (phoneCur.moveToNext());
            }
            phoneCur.close();
        }

        // Contacts with no matching phone row are still returned, with a null number and a null
        // image URI.
        return nameContacts;
    }


}
