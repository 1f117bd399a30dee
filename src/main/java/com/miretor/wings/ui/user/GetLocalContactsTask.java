/*
 * Builds a list of up to 50 device contacts that have phone numbers, each with a display name, a
 * normalized number and a photo URI, and shows no progress dialog. call reads ids and names into
 * the list. It then walks a second query of phone rows in the same contact-id order and attaches
 * numbers and photo URIs to the matching entries. get starts the task and returns it for chaining.
 */
package com.miretor.wings.ui.user;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.miretor.wings.utility.ContactsView;
import com.miretor.wings.utility.MyRoboAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class GetLocalContactsTask extends MyRoboAsyncTask<List<ContactsView.PhoneContact>> {

    protected GetLocalContactsTask(Context context) {
        super(context);
    }

    public GetLocalContactsTask get() {
        execute();
        return this;
    }

    @Override
    public List<ContactsView.PhoneContact> call() {

        List<ContactsView.PhoneContact> nameContacts = new ArrayList<>();


        // Sorted by ascending id, as the merge below walks this list assuming
        // ascending ids.
        Cursor nameCur = getContext().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > 0", null, ContactsContract.Contacts._ID + " ASC");


        if (nameCur != null) {
            int idName = nameCur.getColumnIndex(ContactsContract.Contacts._ID);
            int nameIndex = nameCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            // The size check runs before moveToNext, so reading stops once 50 entries are held and
            // later contacts are never loaded.
            if (nameCur.moveToFirst()) {
                do {
                    nameContacts.add(new ContactsView.PhoneContact(nameCur.getLong(idName), nameCur.getString(nameIndex), null, null));
                }
                while (nameContacts.size() < 50 && nameCur.moveToNext());
            }
            nameCur.close();
        }

        // This query has no limit, so phone rows of contacts past the first 50 are still read. The
        // inner loop runs out of entries for them and the id test below skips them.
        Cursor phoneCur = getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Photo.PHOTO}, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > 0", null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC");

        if (phoneCur != null) {
            ContactsView.PhoneContact nameContact = null;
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
                    // An empty name list means no entry can match, so no phone row is processed.
                    if (nameContact == null) {
                        break;
                    }
                    long contactId = phoneCur.getLong(contactIdIndex);
                    String phoneNumber = normalizePhoneNumber(phoneCur.getString(phoneNumberIndex));
                    byte[] i = phoneCur.getBlob(contactPhotoIndex);
                    if (i != null) {
                        BitmapFactory.decodeByteArray(i, 0, i.length);
                    }
                    // Advance to the contact whose id matches the current phone row
                    while (nameContact.getId() < contactId) {
                        // Stops at the last entry; nameContact stays on it and the equality test
                        // below fails for any larger id.
                        if (next >= nameSize) {
                            break;
                        }
                        nameContact = nameContacts.get(next);
                        next++;
                    }
                    // Later rows overwrite earlier ones. For a contact with rows '+1 555-0100' and
                    // then '+1 555-0199', the number kept is '+15550199'.
                    if (nameContact.getId() == contactId) {
                        nameContact.setPhoneNumber(phoneNumber);
                        Uri imgUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                        nameContact.setImgUri(imgUri);
                    }
                }
                while (phoneCur.moveToNext());
            }
            phoneCur.close();
        }
        return nameContacts;
    }

    /**
     * Returns null for null or empty input; otherwise keeps a leading '+' and the ASCII digits
     * after the first character, dropping spaces and dashes, e.g. '+44 20 7946' becomes
     * '+44207946'.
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


}
