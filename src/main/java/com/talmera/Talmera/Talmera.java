/*
 * Application subclass that, at process start, sets up the Facebook SDK, the ActiveAndroid
 * database with the CatchList and Oar models, and the global ImageLoader. If a non-empty UserId is
 * stored in the "UserDefaultGet" preferences, it then scans the device contacts in an AsyncTask.
 * The task normalises each phone number into an international digit string, keeps numbers longer
 * than nine digits once each, appends them to the contactlists list and broadcasts
 * "notificationGetMaybeFriendAll" when any were kept. The instance also holds controller id and
 * name and linkContentItem values, exposed through getters and setters.
 */
package com.talmera.Talmera;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.facebook.FacebookSdk;
import com.talmera.Talmera.Model.CatchList;
import com.talmera.Talmera.Model.Oar;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Talmera extends Application {

    /**
     * Assigned near the end of onCreate, so getInstance returns null before that point.
     */
    private static Talmera singleton;
    public String ControllerId       = "";
    public String ControllerName     = "";
    /**
     * Filled by getContactTask and returned as the same list object by getContactLists.
     */
    private List<ContactList> contactlists = new ArrayList<ContactList>();
    private       int         nowNumber    = 0;
    private       int         allNumber    = 0;

    public HashMap<String, HashMap> linkContentItem = new HashMap<String, HashMap>();

    // 获得单例
    public Talmera getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Talmera", "onCreate linkContentItem.size = " + linkContentItem.size());

        FacebookSdk.sdkInitialize(getApplicationContext());

        initializeDB();
        Log.e("初始化", "initializeDB");

        // Create global configuration and initialize ImageLoader with this config
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        // Lowers the loader's thread priority, names disc-cache files by MD5 hash and processes
        // requests LIFO, so the most recently requested images load first. The default options
        // cache in both memory and disc for every displayImage call that gives no options of its
        // own.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // Must run before any displayImage call, such as the feed adapter's photo requests.
        ImageLoader.getInstance().init(config);

        singleton = this;

        SharedPreferences settings  = getSharedPreferences("UserDefaultGet", 0);
        String            defaultId = settings.getString("UserId", "");
        // The contact scan runs only when a user id has been stored, and it starts on each process
        // start.
        if (defaultId.length() > 0) {
            getContactTask task = new getContactTask();
            task.execute();
        }
    }

    /**
     * Registers the two model classes explicitly with ActiveAndroid before any model use.
     */
    protected void initializeDB() {
        Configuration.Builder configurationBuilder = new Configuration.Builder(this);
        configurationBuilder.addModelClasses(CatchList.class);
        configurationBuilder.addModelClasses(Oar.class);
        ActiveAndroid.initialize(configurationBuilder.create());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
        Log.e("清理", "ActiveAndroid.dispose()");
    }


    /**
     * Returns the contact's photo URI (the contacts/<id>/photo path) only when the Data table
     * holds a photo row for that contact. It returns null when the query throws, returns no cursor
     * or finds no photo row.
     */
    public Uri getPhotoUri(String contactIdString) {
        boolean hasPhoto;
        try {
            Cursor cur = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                    ContactsContract.Data.CONTACT_ID + "=" + contactIdString + " AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'",
                    null, null);
            if (cur == null) {
                return null;
            }
            hasPhoto = cur.moveToFirst();
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (!hasPhoto) {
            return null;
        }
        // The id must be numeric here, because Long.parseLong sits outside the try block.
        Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactIdString));

        Uri photoUri = Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        return photoUri;
    }

    /**
     * Reads country_code.xml as a resource next to this class. On any failure it logs the error
     * and returns an empty list.
     */
    private List<CountryCode> getXMLData() {
        List<CountryCode> countrycodes = new ArrayList<CountryCode>();
        try {
            InputStream inStream  = getClass().getResourceAsStream("country_code.xml");
            countrycodes = CountryCodeSAXParseXML.readXML(inStream);
        } catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
        return countrycodes;
    }

    public String getControllerId() {
        return ControllerId;
    }

    public void setControllerId(String ControllerId) {
        this.ControllerId = ControllerId;
    }

    public String getControllerName() {
        return ControllerName;
    }

    public void setControllerName(String ControllerName) {
        this.ControllerName = ControllerName;
    }

    public List<ContactList> getContactLists() {
        return contactlists;
    }

    public void setContactLists(List<ContactList> contactlists) {
        this.contactlists = contactlists;
    }

    public HashMap<String, HashMap> getLinkContentItem() {
        return linkContentItem;
    }

    public void setLinkContentItem(HashMap<String, HashMap> linkContentItem) {
        this.linkContentItem = linkContentItem;
    }


    class getContactTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Set of normalised numbers already added, which prevents duplicates across contacts. It
         * is reset at the start of each run, and onPostExecute reads its size.
         */
        HashMap<String, String> contactCheckItem = new HashMap<String, String>();

        @Override
        protected Boolean doInBackground(Void... nothing) {
            Log.e("getContactTask", "doInBackground");
            Boolean isHaveContact = false;
            contactCheckItem = new HashMap<String, String>();

            getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);

            ContentResolver cr = getContentResolver();
            Cursor getContactCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            // isHaveContact becomes true whenever any contact exists, even if none yields a kept
            // number.
            if (getContactCursor.getCount() > 0) {
                isHaveContact = true;
                while (getContactCursor.moveToNext()) {

                    String id = getContactCursor.getString(getContactCursor.getColumnIndex(ContactsContract.Contacts._ID));

                    String contactNameString = getContactCursor.getString(getContactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                    String contactPhotoIdString = "";
                    // default head photo drawable resource
                    Uri    contactPhotoURI      = Uri.parse("drawable://2130837524");

                    try {
                        // String.valueOf turns a null PHOTO_ID into the text "null", which the
                        // checks below treat as "no photo".
                        contactPhotoIdString = String.valueOf(getContactCursor.getString(getContactCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID)));
                    } catch (Exception e) {
                    }

                    if (!contactPhotoIdString.equals("null")) {
                        // A contact with a photo id gets its contacts-provider photo URI, which
                        // may be null. The others keep the default drawable URI.
                        contactPhotoURI = getPhotoUri(id);
                    }

                    // HAS_PHONE_NUMBER is read as an integer, and phone rows are queried only when
                    // it is above 0.
                    if (Integer.parseInt(getContactCursor.getString(getContactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

                        //Query phone here.
                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        pCur.getCount();
                        if (pCur.moveToFirst()) {
                            do {
                                // phone no
                                String phoneNo   = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Normalise the number: drop '-', '*', '#' and spaces, then a
                                // leading '+'. Example: "+1 555-123 4567" becomes "15551234567".
                                // The result may be empty; the length check below then skips it.
                                String lineNumber = phoneNo.replaceAll("-", "");
                                lineNumber = lineNumber.replaceAll("\\*", "");
                                lineNumber = lineNumber.replaceAll("#", "");
                                lineNumber = lineNumber.replaceAll(" ", "");

                                if (lineNumber.startsWith("+")) {
                                    lineNumber = lineNumber.substring(1, lineNumber.length());
                                }

                                // A leading 0 marks a national number. The 0 is dropped and the
                                // country code for the locale's country is prefixed. For example,
                                // with code 44, "07700900123" becomes "447700900123". If the
                                // locale is missing from the list, the code stays empty and only
                                // the 0 is removed.
                                if (lineNumber.startsWith("0")) {
                                    lineNumber = lineNumber.substring(1, lineNumber.length());
                                    String currentIsoCode = getResources().getConfiguration().locale.getCountry();
                                    List<CountryCode> countrycodes = new ArrayList<CountryCode>();
                                    // The country list is parsed again for every number that
                                    // starts with 0.
                                    countrycodes = getXMLData();
                                    String countryCodeString = "";
                                    for (int i = 0; i < countrycodes.size(); i++) {
                                        if (countrycodes.get(i).getCountry().equals(currentIsoCode)) {
                                            countryCodeString = countrycodes.get(i).getCode();
                                            break;
                                        }
                                    }
                                    // Argentine numbers get a 9 after 54 when they lack it, so
                                    // "1112345678" becomes "5491112345678". Mexican numbers
                                    // likewise get a 1 after 52.
                                    if (countryCodeString.equals("54")) {
                                        //Argentina
                                        if (lineNumber.startsWith("9")) {
                                            lineNumber = countryCodeString + lineNumber;
                                        } else {
                                            lineNumber = countryCodeString + "9" + lineNumber;
                                        }
                                    } else if (countryCodeString.equals("52")) {
                                        //Mexico
                                        if (lineNumber.startsWith("1")) {
                                            lineNumber = countryCodeString + lineNumber;
                                        } else {
                                            lineNumber = countryCodeString + "1" + lineNumber;
                                        }
                                    } else if (countryCodeString.equals("886")) {
                                        //Taiwan
                                        if (lineNumber.startsWith("9")) {
                                            // A Taiwan number is prefixed only when it starts with
                                            // 9. Otherwise it is kept without a country code.
                                            lineNumber = countryCodeString + lineNumber;
                                        }
                                    } else {
                                        lineNumber = countryCodeString + lineNumber;
                                    }
                                }

                                Boolean IS_MOBILE_CHECK = false;
                                // Only numbers of ten or more digits are kept, so a seven-digit
                                // "5551234" is dropped.
                                if (lineNumber.length() > 9) {
                                    IS_MOBILE_CHECK = true;
                                }
                                // The first contact that owns a number keeps it, and later
                                // duplicates are skipped.
                                if (!contactCheckItem.containsKey(lineNumber) && IS_MOBILE_CHECK) {
                                    contactCheckItem.put(lineNumber.toString(), "Y");
                                    ContactList ContactItem = new ContactList();
                                    ContactItem.setKind(3);
                                    ContactItem.setName(contactNameString);
                                    ContactItem.setFullPhone(lineNumber);
                                    ContactItem.setPhotoUri(contactPhotoURI);
                                    if (!contactPhotoIdString.equals("null")) {
                                        ContactItem.setPhotoId(contactPhotoIdString);
                                    } else {
                                        ContactItem.setPhotoId("");
                                    }
                                    // Each kept number becomes a kind-3 entry appended to
                                    // contactlists, and allNumber counts the appended entries.
                                    contactlists.add(ContactItem);
                                    ++allNumber;
                                }

                            } while (pCur.moveToNext());
                        }
                        pCur.close();
                    }
                }
            }
            getContactCursor.close();

            return isHaveContact;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Boolean isHaveContact) {
            super.onPostExecute(isHaveContact);
            // Broadcasts only when contacts existed and at least one number was kept.
            if ((contactCheckItem.size() > 0) && isHaveContact) {
                Log.e("getContact", "contactCheckItem.size() = " + contactCheckItem.size());

                Intent notificationGetMaybeFriendAllIntent = new Intent("notificationGetMaybeFriendAll");
                sendBroadcast(notificationGetMaybeFriendAllIntent);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

}
