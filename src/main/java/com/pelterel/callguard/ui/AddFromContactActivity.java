/*
 * Shows the phone's contacts as a searchable list with letter headers and sends the numbers the
 * user checks to a black, white or exceptional (gray) list. Contacts come from a cache held by
 * Home, or from a platform load whose result arrives through a broadcast; they are sorted,
 * stripped of repeated raw contacts and expanded into one row per phone number. On Add, the
 * checked numbers are validated one at a time, each server reply sending the next request. Once
 * all are validated, the valid ones are added in one burst, and the replies are counted down until
 * the screen closes or opens an error screen. validCounter and the response fields set in
 * updateFromDownload link each reply to the next step.
 */
package com.pelterel.callguard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.Constants;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.model.block.BlackListValidateInfo;
import com.pelterel.callguard.model.vip.WhiteListValidateInfo;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.block.BlockListManager;
import com.pelterel.callguard.service.reportJunkCall.BlockJunkCallsManager;
import com.pelterel.callguard.service.vip.WhiteListManager;
import com.pelterel.callguard.ui.home.Home;
import com.priretec.vakalibrary.ContactManager3x;
import com.priretec.vakalibrary.LogManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The list kind is fixed in onCreate from the launching intent, and most later steps branch on the
 * three list flags in the same order: black, then white, then exceptional.
 */
public class AddFromContactActivity extends BaseActivity implements ContactListRecyclerAdapter.onItemClickReturn {
    public static final int PERMISSION_READ_CONTACT = 1001;
    /**
     * One row of the contact list: either a header (only name set) or a single phone number of a
     * contact. isValid and errorMsg start empty and are filled in during validation, then
     * rewritten by showErrorActivity.
     */
    public class SubListItem {
        public String name = null;
        public String phone = null;
        public String type = null;
        public boolean isChecked = false;
        public boolean isHeader = false;
        public boolean isValid = false;
        public String errorMsg ="";
    }
    /**
     * Every row built so far, headers included, in display order; it is only ever appended to
     * here.
     */
    private ArrayList<SubListItem> contactList = new ArrayList<>();
    /**
     * The rows matching the search text. It is the same object as contactList while the search box
     * is empty.
     */
    private ArrayList<SubListItem> searchContactList = new ArrayList<>();
    /**
     * The rows the adapter reports as checked; validation and adds walk this list by index.
     */
    private ArrayList<SubListItem> checkedList = new ArrayList<>();
    /**
     * The valid rows whose add requests were sent, in send order, so add replies can be matched
     * back to them.
     */
    private ArrayList<SubListItem> addedList = new ArrayList<>();

    private boolean isBlackList;
    private boolean isWhiteList;
    private boolean isExceptionalList;
    private ContactListRecyclerAdapter contactListRecyclerAdapter;
    /**
     * The PhoneData list the rows were built from. It is compared by reference with
     * Home.sContactList to tell whether the cache has changed since.
     */
    private ArrayList<PhoneData> contact = null;
    private BlockListManager blockListManager;

    private int errorCode;
    /**
     * Does two jobs: during validation it is the index of the checkedList item being validated,
     * and during adds it counts the add replies still outstanding.
     */
    private int validCounter = 0;
    private WhiteListManager whiteListManager;
    private BlockJunkCallsManager blockJunkCallsManager;
    private String validateResult;
    private String validateErrorMsg;
    private WhiteListValidateInfo whiteValidateInfo;
    private BlackListValidateInfo blackValidateInfo;

    /**
     * Size of the target list plus the number of checked rows; the Add button compares it with 200
     * and with listCount.
     */
    private int totalCount = 0;  // total inputCount for list
    /**
     * Size of the target list when the screen resumed, so totalCount minus listCount is the number
     * of checked rows.
     */
    private int listCount = 0;
    /**
     * Receives the result of the platform contact load started in retrieveContact and builds the
     * rows from it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.i("onReceive", "");
            if(intent.getAction().equals("contactList")){
                ArrayList<PhoneData> contactList = ContactManager3x.list;
                if(contactList != null){
                    LogManager.i("onReceive", "contactList.size=" + contactList.size());
                    // The raw list is replaced by the result of convertPhoneNumberType before it
                    // is cached and displayed.
                    contactList = convertPhoneNumberType(contactList);
                }else{
                    LogManager.i("onReceive", "contactList is null");
                    return;
                }
                // Caching the list on Home lets getContactList skip the platform load on later
                // resumes; contact is set to the same object so that method sees nothing new.
                Home.sContactList = contactList;
                contact=Home.sContactList;
                setupContactList();
                // A new adapter is bound over contactList so the rows just built appear.
                setupRecyclerAdapter();
            }
        }
    };


    @Override
    public void resultList(ArrayList<SubListItem> resultList) {
        this.checkedList = resultList;
        totalCount = listCount + resultList.size();
    }

    @BindView(R.id.toTop)
    ImageView toTop;

    @Override
    public void shouldHideToTop(boolean hide) {
        if (hide) {
            toTop.setVisibility(View.INVISIBLE);
        } else {
            toTop.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Counts as at the top when the RecyclerView has no children or its first child's top edge is
     * at 0.
     */
    private boolean listIsAtTop() {   // Check to see if the RecyclerView is at the top
        return contactView.getChildCount() == 0 ? true : contactView.getChildAt(0).getTop() == 0;
    }
    @Override
    public void customBindView() {
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_from_contact);
        configureEdgeToEdge(R.id.layoutRoot);
        customBindView();
        ButterKnife.bind(this);
        toTop.setVisibility(View.INVISIBLE);
        getBundleValues();
        setupRecyclerAdapter();
        setupTextWatcher();
        IntentFilter filter = new IntentFilter("contactList");
        // From Android 13 a runtime-registered receiver has to declare whether it is exported, so
        // the flag is passed there; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, android.content.Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Exactly one flag is set, matching the EXTRA_CLIST_T extra; an unknown type leaves all three
     * false, so onResume loads no manager, and Add finds totalCount equal to listCount (both 0)
     * and just closes.
     */
    private void getBundleValues() {
        isBlackList = false;
        isWhiteList = false;
        isExceptionalList = false;
        Bundle bundle = getIntent().getExtras();
        int listType = bundle.getInt("EXTRA_CLIST_T");
        if (listType == Constants.EXTRA_CONTACT_LIST_TYPE_BLACK) {
            isBlackList = true;
            return;
        }
        if (listType == Constants.EXTRA_CONTACT_LIST_TYPE_WHITE) {
            isWhiteList = true;
            return;
        }
        if (listType == Constants.EXTRA_CONTACT_LIST_TYPE_Exception) {
            isExceptionalList = true;
            return;
        }
    }

    /**
     * Rebinds a new adapter over the search results, but only when the full list has rows;
     * otherwise the current adapter stays.
     */
    private void setupContactListView() {
        if ((this.contactList != null) && (contactList.size() > 0)) {
            contactListRecyclerAdapter = new ContactListRecyclerAdapter(searchContactList);
            contactView.setAdapter(contactListRecyclerAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isBlackList) {
            blockListManager = BlockListManager.getBlockListManager(this);
            totalCount = sApplication.getBlockList().size();
            listCount = totalCount;
        } else if (isWhiteList) {
            whiteListManager = WhiteListManager.getmWhiteListManager(this);
            totalCount = sApplication.getWhiteList().size();
            listCount = totalCount;
        } else if (isExceptionalList) {
            blockJunkCallsManager = BlockJunkCallsManager.getBlockJunkCallsManager(this);
            totalCount = sApplication.getExceptionalList().size();
            listCount = totalCount;
        }
        // Contacts are loaded or refreshed on each resume, after the list manager for the chosen
        // kind is ready.
        setLayoutText();
        getContactList();
    }
    /**
     * Button and hint texts are looked up through getStringByApp on each resume.
     */
    private void setLayoutText() {
        addBtn.setText(getStringByApp(R.array.component_add));
        backBtn.setText(getStringByApp(R.array.component_cancel));
        search.setHint(getStringByApp(R.array.component_search));
    }
    private void setupTextWatcher() {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A new list is made on each keystroke, so earlier search results are never
                // altered.
                searchContactList = new ArrayList<>();
                // An empty search shows the full list, headers included.
                if (charSequence.length() == 0) {
                    searchImage.setVisibility(View.VISIBLE);
                    searchContactList = contactList;
                } else {
                    String nameStr = charSequence.toString().toLowerCase();
                    searchImage.setVisibility(View.INVISIBLE);
                    for (SubListItem subListItem: contactList) {
                        String name = subListItem.name == null ? "" : subListItem.name.toLowerCase();
                        // Headers are left out of search results because they carry no phone.
                        if (subListItem.isHeader) {
                            continue;
                        }
                        // The phone is matched against the text as typed, case-sensitive, while
                        // the name is matched in lower case; for example "jo" finds a contact
                        // named "John", and "09" finds any number containing "09".
                        if (subListItem.phone.contains(charSequence) || name.contains(nameStr)) {
                            searchContactList.add(subListItem);
                        }
                    }
                }
                setupContactListView();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onDestroy() {
        Log.v("CallGuard_smc", "AddFromContact Destroy");
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void getContactList() {
        // A cached list from Home is reused, and turned into rows only when they do not show it
        // yet. Only when there is none is a platform load started, and its result comes back
        // through the receiver.
        if (Home.sContactList == null) {
            retrieveContact();
        } else if (contact != Home.sContactList) {
            contact = Home.sContactList;
            setupContactList();
        }
    }
    private void retrieveContact() {
        LogManager.w("CallGuard_smc", "---retrieveContact---");
        // initPhoneNumType2 runs before the load starts; the load's result is read later from
        // ContactManager3x.list when the "contactList" broadcast arrives.
        initPhoneNumType2(this.getApplicationContext());
        ContactManager3x contactManager = new ContactManager3x(this);
        contactManager.getListByPlatform();
    }

    /**
     * Sets up a vertical layout and an adapter over the full row list. In onCreate the list is
     * still empty; it is rebuilt here once the broadcast brings contacts.
     */
    private void setupRecyclerAdapter() {
        if (contactList != null) {
            contactListRecyclerAdapter = new ContactListRecyclerAdapter(contactList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            contactView.setLayoutManager(mLayoutManager);
            contactView.setAdapter(contactListRecyclerAdapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (true is returned) and closes the screen; any other key goes to the
        // superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @BindView(R.id.searchImage)
    ImageView searchImage;
    @BindView(R.id.search)
    EditText search;
    @OnClick(R.id.backBtn)
    public void onBackButtonClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.toTop)
    public void toTopOnClick() {
        contactView.smoothScrollToPosition(0);
    }

    @BindView(R.id.backBtn)
    TextView backBtn;
    @BindView(R.id.addBtn)
    TextView addBtn;
    @OnClick(R.id.addBtn)
    public void addBtnOnClick() {
        if (isBlackList) {
            startTracking("88");
        } else if (isWhiteList) {
            startTracking("95");
        } else if (isExceptionalList) {
            startTracking("79");
        }
        // check add to lists is full
        if (totalCount > 200) {
            String message = "";
            if (isBlackList)
                message = getStringByApp(R.array.contact_list_full_black);
            else if (isWhiteList)
                message = getStringByApp(R.array.contact_list_full_white);
            else if (isExceptionalList)
                message = getStringByApp(R.array.contact_list_full_exceptional);
            message = message.replace("##", (totalCount-200) + "");
            MessageDialog.show(this, message);
            return;
        } else if (totalCount == listCount) {
            finish();
            return;
        }

        // Reaching here means totalCount differs from listCount, so resultList has supplied at
        // least one checked row and index 0 exists.
        if (isBlackList) {
            addToBlackList();
        } else if (isWhiteList) {
            addToWhiteList();
        } else if (isExceptionalList) {
            addToExceptionalList();
        }
    }

    private void addToBlackList() {
        // Starts the validation chain with the first checked number; the rest are sent one by one
        // from finishDownloading as each reply arrives.
        Loading.show(this); // show loader
        this.validCounter = 0;
        this.blockListManager.validateBlackList("API_validateBlackList", this.checkedList.get(0).phone);
    }
    // add to white list
    private void addToWhiteList() {
        // Same chain as the black list, using the white list validation call.
        Loading.show(this);
        this.validCounter = 0;
        this.whiteListManager.validateWhiteList("API_validateWhiteList", this.checkedList.get(0).phone);
    }
    // add to exceptional list
    private void addToExceptionalList() {
        // Same chain using the gray list validation call; the exceptional list is the gray list on
        // the server side.
        Loading.show(this);
        this.validCounter = 0;
        blockJunkCallsManager.validateGrayList("API_validateGrayList", this.checkedList.get(0).phone, false);
    }

    @BindView(R.id.contactList)
    RecyclerView contactView;

    /**
     * Sorting has to come first: the header logic in putContactToContactList starts a new header
     * only when the first letter changes from the previous contact.
     */
    private void setupContactList() {
        sortContact();
        putContactToContactList();
    }
    /**
     * Appends rows for each contact in contact: at most one header, then one row per phone number.
     * cList only tracks kept contacts so a repeated raw contact id is skipped, which takes a scan
     * of every earlier contact.
     */
    private void putContactToContactList(){
        ArrayList<PhoneData> cList = new ArrayList<>();
        int prevCode = -1;
        String cjkChar = "#";
        boolean otherHeader = false;
        for(int i = 0; i < contact.size(); i ++){
            // Skip contacts whose raw contact id was already added
            boolean skip = false;
            for(int j = 0; j < cList.size(); j ++){
                if(!cList.get(j).is_header && cList.get(j).raw_contact_id.equals(contact.get(i).raw_contact_id)){
                    skip = true;
                    break;
                }
            }
            if(skip){ continue; }
            cList.add(contact.get(i));

            if(contact.get(i).name!=null && contact.get(i).name.length()>0) {
                // The first code point of the upper-cased name decides the header, and a new
                // header is only considered when it differs from the previous one.
                int code = Character.codePointAt(contact.get(i).name.toUpperCase(), 0);
                if (prevCode != code) {
                    // Latin letters get a one-letter header; for example "alice" followed by "Bob"
                    // gives headers "A" and "B".
                    if ((code >= 65 && code <= 90) || (code >= 97 && code <= 122)) {
                        SubListItem header = new SubListItem();
                        header.isHeader = true;
                        header.name = contact.get(i).name.substring(0, 1).toUpperCase();
                        contactList.add(header);
                    } else if (isCJK(contact.get(i).name)) {
                          //if first Chinese char differ from List first Chinese char
                        if(!contact.get(i).name.substring(0,1).equals(cjkChar)) {
                            SubListItem header = new SubListItem();
                            header.isHeader = true;
                            header.name = contact.get(i).name.substring(0,1);
                            cjkChar=contact.get(i).name.substring(0,1);
                            contactList.add(header);
                        }
                    } else {
                        // All other first characters, such as digits or symbols, share a single
                        // "#" header added once per build.
                        if (!otherHeader) {
                            SubListItem header = new SubListItem();
                            header.isHeader = true;
                            header.name = "#";
                            contactList.add(header);
                            otherHeader = true;
                        }
                    }
                    // prevCode changes only for contacts with a non-empty name, so a nameless
                    // contact neither adds a header nor resets the run.
                    prevCode = code;
                }
            }

            // Each phoneList entry is a pair: index 0 is the number and index 1 its type, giving
            // one row per number under the same name.
            for (int j = 0; j < contact.get(i).phoneList.size(); j ++) {
                SubListItem cSubListItem = new SubListItem();
                cSubListItem.name = contact.get(i).name;
                cSubListItem.type = contact.get(i).phoneList.get(j)[1];
                cSubListItem.phone = contact.get(i).phoneList.get(j)[0];
                cSubListItem.isHeader = false;
                contactList.add(cSubListItem);
            }
        }
    }
    // check for a CJK chaaracter
    private boolean isCJK(String name) {
        // Returns true if any character in the name falls in one of the three CJK ideograph
        // blocks, not only the first. The index is advanced by the code point's char count so a
        // surrogate pair is stepped over as one character.
        final int length = name.length();
        for (int i = 0; i < length; ) {
            final int codepoint = name.codePointAt(i);
            final Character.UnicodeBlock block = Character.UnicodeBlock.of(name.charAt(i));
            if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(block) ||
                    Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS.equals(block)  ||
                    Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A.equals(block)){
                return true;
            }
            i+=Character.charCount(codepoint);
        }
        return false;
    }
    /**
     * Sorts contact in place; since it is the object cached as Home.sContactList, the cached list
     * ends up in the same order.
     */
    private void sortContact() {
        LogManager.i("sortContact", "contactList.size=" + contact.size());
        // For example, a null name sorts as "", so it comes before "Amy", and "bob" and "Bob"
        // compare equal.
        Collections.sort(contact, new Comparator<PhoneData>() {
            @Override
            public int compare(PhoneData first, PhoneData second) {
                // Names are compared ignoring case. A contact without a name sorts as an empty
                // name.
                String firstName = first.name == null ? "" : first.name;
                String secondName = second.name == null ? "" : second.name;
                if(firstName.compareToIgnoreCase(secondName)>0){
                    return 1;
                }else if(firstName.compareToIgnoreCase(secondName)<0){
                    return -1;
                }
                return 0;
            }
        });
    }
    @Override
    public void updateFromDownload(String result, String apiName) {
        this.errorCode = 0;
        this.validateErrorMsg = null;
        this.validateResult = null;
        this.blackValidateInfo = null;
        this.whiteValidateInfo = null;
        switch (apiName) {
            case "API_addBlackList":
                if (ErrorManager.hasError(result)) {
                    this.errorCode = this.blockListManager.getAddBlackListErrorCode(result, false);
                }
                break;
            case "API_validateBlackList":
                // A null reply leaves blackValidateInfo null, so validateErrorMsg stays null and
                // finishDownloading treats the number as valid.
                if (result != null) {
                    this.blackValidateInfo = BlackListValidateInfo.parseBlackListValidateInfo(result);
                }
                if (this.blackValidateInfo != null) {
                    // The message found here decides validity: empty or null means valid.
                    this.validateErrorMsg = this.blockListManager.getValidateBlackListErrorMsg(this.blackValidateInfo, "", true, false);
                }
                break;
            case "API_addWhiteList":
                if (ErrorManager.hasError(result)) {
                    this.errorCode = this.whiteListManager.getAddWhiteListErrCode(result);
                }
                break;
            case "API_validateWhiteList":
                if (result != null) {
                    this.whiteValidateInfo = WhiteListValidateInfo.parseWhiteListValidateInfo(result);
                }
                // As with the black list, a null reply leaves the message null and the number
                // counts as valid.
                if (this.whiteValidateInfo != null) {
                    this.validateErrorMsg = this.whiteListManager.getValidateWLErrMsg(this.whiteValidateInfo, "", false);
                }
                break;
            case "API_addGrayList":
                if (ErrorManager.hasError(result)) {
                    this.errorCode = this.blockJunkCallsManager.getAddGrayListErrorCode(result);
                }
                break;
            case "API_validateGrayList":
                // A null reply sets only errorCode; validateResult stays null, so
                // finishDownloading marks the number invalid with a null message.
                if (result == null) {
                    this.errorCode = R.string.ERR_API_GL5_5;
                } else {
                    this.validateResult = this.blockJunkCallsManager.getValidateGrayListResult(result);
                    // Result "9" and "8" get their own messages; any other code that does not
                    // start with "0" is later reported under the generic invalid text.
                    if (this.validateResult != null && this.validateResult.equals("9")) {
                        this.validateErrorMsg = getStringByApp(R.array.grey_list_invalid_black_coexist);
                    }
                    if (this.validateResult != null && this.validateResult.equals("8")) {
                        this.validateErrorMsg = getStringByApp(R.array.gray_list_api_duplicate);
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void finishDownloading(String apiName, boolean hasNext) {
        if (!hasNext) {
            login(true);
            return;
        }
        switch (apiName) {
            case "API_addBlackList":
                // The add replies come back in the order the requests were sent, so a refused add
                // is the contact at that place in addedList; it is reported like an invalid one.
                if (errorCode != 0) {
                    // For example, with 3 adds sent, the first reply comes with validCounter 3 and
                    // marks index 0, the next with 2 marks index 1, the last with 1 marks index 2.
                    addedList.get(addedList.size() - validCounter).isValid = false;
                }
                validCounter--;
                if (validCounter == 0) {
                    // Once the last add reply arrives, the black list is flagged for refresh, the
                    // loader is dismissed and the results are shown.
                    sApplication.setBLNeedRefresh(true);
                    Loading.dismiss();
                    showErrorActivity();
                }
                break;
            case "API_validateBlackList":
                // An empty or null message means the server raised no objection for this number.
                if (this.validateErrorMsg == null || this.validateErrorMsg.equals("")) {
                    this.checkedList.get(this.validCounter).isValid = true;
                } else {
                    this.checkedList.get(this.validCounter).isValid = false;
                    this.checkedList.get(this.validCounter).errorMsg = this.validateErrorMsg;
                }
                this.validCounter ++;
                // Another checked number remains, so the next validation is sent; nothing is added
                // until all are checked.
                if (this.checkedList.size() > this.validCounter) {
                    this.blockListManager.validateBlackList("API_validateBlackList", this.checkedList.get(this.validCounter).phone);
                } else {
                    // validCounter switches from index to count of outstanding add replies, and
                    // addedList is rebuilt to match the send order.
                    this.validCounter = 0;
                    this.addedList.clear();
                    // add to blacklist
                    for (SubListItem item: checkedList) {
                        if (item.isValid) {
                            String name = "";
                            try {
                                // The name is URL-encoded for the request; if encoding throws, as
                                // for a row without a name, an empty name is sent.
                                name = URLEncoder.encode(item.name, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            blockListManager.addBlackList("API_addBlackList", item.phone, name, false);
                            this.addedList.add(item);
                            this.validCounter ++;
                        }
                    }
                    // No number passed, so no add is sent and the error screen is shown at once.
                    if (this.validCounter == 0) {
                        showErrorActivity();
                    }
                }
                break;
            case "API_addWhiteList":
                if (errorCode != 0) {
                    addedList.get(addedList.size() - validCounter).isValid = false;
                }
                validCounter--;
                if (validCounter == 0) {
                    // The white list gets its own refresh flag once every add reply is counted.
                    sApplication.setWLNeedRefresh(true);
                    Loading.dismiss();
                    showErrorActivity();
                }
                break;
            case "API_validateWhiteList":
                // Same rule as the black list: a blank message means valid.
                if (this.validateErrorMsg == null || this.validateErrorMsg.equals("")) {
                    this.checkedList.get(this.validCounter).isValid = true;
                } else {
                    this.checkedList.get(this.validCounter).isValid = false;
                    this.checkedList.get(this.validCounter).errorMsg = this.validateErrorMsg;
                }
                this.validCounter ++;
                if (this.checkedList.size() > this.validCounter) {
                    this.whiteListManager.validateWhiteList("API_validateWhiteList", this.checkedList.get(this.validCounter).phone);
                } else {
                    // Switches to the add phase for the white list, sending one add per valid
                    // number.
                    this.validCounter = 0;
                    this.addedList.clear();
                    // add to whitelist
                    for (SubListItem item: checkedList) {
                        if (item.isValid) {
                            String name = "";
                            try {
                                name = URLEncoder.encode(item.name, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            whiteListManager.addWhiteList("API_addWhiteList", item.phone, name);
                            this.addedList.add(item);
                            this.validCounter ++;
                        }
                    }
                    if (this.validCounter == 0) {
                        showErrorActivity();
                    }
                }
                break;
            case "API_addGrayList":
                if (errorCode != 0) {
                    addedList.get(addedList.size() - validCounter).isValid = false;
                }
                validCounter--;
                if (validCounter == 0) {
                    // The exceptional list is flagged for refresh after the last gray list add
                    // reply.
                    sApplication.setELNeedRefresh(true);
                    Loading.dismiss();
                    showErrorActivity();
                }
                break;
            case "API_validateGrayList":
                // The gray list check passes only when the validation result starts with "0". Any
                // other code, or no result, marks the contact invalid and keeps the message set in
                // updateFromDownload, which is null for codes other than "8" and "9".
                if (this.validateResult != null && this.validateResult.indexOf("0") == 0) {
                    this.checkedList.get(this.validCounter).isValid = true;
                } else {
                    this.checkedList.get(this.validCounter).isValid = false;
                    this.checkedList.get(this.validCounter).errorMsg = this.validateErrorMsg;
                }
                this.validCounter ++;
                if (this.checkedList.size() > this.validCounter) {
                    // The next checked number goes to the gray list check with the same false
                    // argument as the first.
                    this.blockJunkCallsManager.validateGrayList("API_validateGrayList", this.checkedList.get(this.validCounter).phone, false);
                } else {
                    // Switches to the add phase for the gray list, sending one add per valid
                    // number.
                    this.validCounter = 0;
                    this.addedList.clear();
                    // add to graylist
                    for (SubListItem item: checkedList) {
                        if (item.isValid) {
                            String name = "";
                            try {
                                name = URLEncoder.encode(item.name, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            blockJunkCallsManager.addGrayList("API_addGrayList", item.phone, name);
                            this.addedList.add(item);
                            this.validCounter ++;
                        }
                    }
                    if (this.validCounter == 0) {
                        showErrorActivity();
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Each validation message is mapped to the wording used for adding from contacts. Unrecognised
     * messages fall into the generic invalid group, as do refused adds. If every contact was valid
     * and added, the screen closes with nothing to show.
     */
    private void showErrorActivity() {
        // Rows stay valid only if they passed validation and their add was not refused, so
        // showError becomes true if any checked row failed either step.
        boolean showError = false;
        if (isBlackList) {
            for (SubListItem subListItem: checkedList) {
                if (!subListItem.isValid) {
                    showError = true;
                    // The black list errorMsg is compared without a null check; it is either the
                    // default "" or a message from updateFromDownload, which sets it only when
                    // non-empty.
                    if (subListItem.errorMsg.equals(getStringByApp(R.array.black_list_block_last_invalid3))) {
                        subListItem.errorMsg = getStringByApp(R.array.contact_add_err_black_in_white);
                    } else if (subListItem.errorMsg.equals(getStringByApp(R.array.black_list_block_last_invalid2))) {
                        subListItem.errorMsg = getStringByApp(R.array.contact_add_err_white_in_black);
                    } else if (subListItem.errorMsg.equals(getStringByApp(R.array.black_list_invalid_grey_coexist))) {
                        // The gray coexist text is kept as it is so getTheErrorMsg can group these
                        // numbers under their own heading.
                        subListItem.errorMsg = getStringByApp(R.array.black_list_invalid_grey_coexist);
                    } else {
                        subListItem.errorMsg = getStringByApp(R.array.contact_add_err_black_invalid);
                    }
                }
            }
        } else if (isWhiteList) {
            for (SubListItem subListItem: checkedList) {
                if (!subListItem.isValid) {
                    showError = true;
                    // White list validation messages map onto the same two cross-list wordings
                    // used for the black list, in the opposite pairing.
                    if (subListItem.errorMsg.equals(getStringByApp(R.array.white_list_check_invalid3))) {
                        subListItem.errorMsg = getStringByApp(R.array.contact_add_err_white_in_black);
                    } else if (subListItem.errorMsg.equals(getStringByApp(R.array.white_list_check_invalid2))) {
                        subListItem.errorMsg = getStringByApp(R.array.contact_add_err_black_in_white);
                    } else {
                        subListItem.errorMsg = getStringByApp(R.array.contact_add_err_black_invalid);
                    }
                }
            }
        } else if (isExceptionalList) {
            for (SubListItem subListItem: checkedList) {
                if (!subListItem.isValid) {
                    showError = true;
                    LogManager.d("AddFromContact", "isExceptionalList: " + subListItem.errorMsg);
                    LogManager.d("AddFromContact", "isExceptionalList2: " + (subListItem.errorMsg != null && subListItem.errorMsg.equals(getStringByApp(R.array.gray_list_api_duplicate))));
                    // Gray list messages can be null here (see updateFromDownload), hence the null
                    // checks; null and unknown messages become the generic invalid text.
                    if (subListItem.errorMsg != null && subListItem.errorMsg.equals(getStringByApp(R.array.grey_list_invalid_black_coexist))) {
                        subListItem.errorMsg = getStringByApp(R.array.grey_list_invalid_black_coexist);
                    } else if (subListItem.errorMsg != null && subListItem.errorMsg.equals(getStringByApp(R.array.gray_list_api_duplicate))) {
                        subListItem.errorMsg = getStringByApp(R.array.gray_list_api_duplicate);
                    } else {
                        subListItem.errorMsg = getStringByApp(R.array.contact_add_err_black_invalid);
                    }
                }
            }
        }
        // Every checked number was added, so the screen just closes.
        if (!showError) {
            finish();
            return;
        }
        // create error info
        String errMsg = getTheErrorMsg();
        // go to error activity
        Intent intent = new Intent(this, AddFromContactErrorActivity.class);
        // The grouped numbers and a title for the list kind are passed to the error screen, and
        // this screen closes behind it.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ERROR_MSG", errMsg);
        // set title
        if (isWhiteList) {
            bundle.putString("EXTRA_ERROR_TITLE", getStringByApp(R.array.white_list));
        } else if (isBlackList) {
            bundle.putString("EXTRA_ERROR_TITLE", getStringByApp(R.array.black));
        } else if (isExceptionalList) {
            bundle.putString("EXTRA_ERROR_TITLE", getStringByApp(R.array.block_exceptional_list));
        }
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
    /**
     * Groups the failed numbers by their rewritten message, one number per line, and joins the
     * groups in a fixed order with each message as a heading. It relies on showErrorActivity
     * having run first, which replaces null messages so the equals calls are safe. For example,
     * two generic failures give the generic text, a newline, "0911\n0922\n" and a blank line.
     */
    private String getTheErrorMsg() {
        String b2w = "";
        String w2b = "";
        String b2g = "";
        String g2b = "";
        String b2x = "";
        String g2x = "";
        for (SubListItem subListItem: checkedList) {
            if (!subListItem.isValid) {
                if (subListItem.errorMsg.equals(getStringByApp(R.array.contact_add_err_black_in_white))) {
                    b2w += subListItem.phone + "\n";
                } else if (subListItem.errorMsg.equals(getStringByApp(R.array.contact_add_err_white_in_black))) {
                    w2b += subListItem.phone + "\n";
                } else if (subListItem.errorMsg.equals(getStringByApp(R.array.black_list_invalid_grey_coexist))) {
                    b2g += subListItem.phone + "\n";
                } else if (subListItem.errorMsg.equals(getStringByApp(R.array.grey_list_invalid_black_coexist))) {
                    g2b += subListItem.phone + "\n";
                } else if (subListItem.errorMsg.equals(getStringByApp(R.array.gray_list_api_duplicate))) {
                    g2x += subListItem.phone + "\n";
                } else {
                    b2x += subListItem.phone + "\n";
                }
            }
        }
        String errorMsg = "";
        // Each group appears only when it has at least one number, so the text lists only the
        // failures that happened.
        if (!w2b.equals("")) errorMsg += (getStringByApp(R.array.contact_add_err_white_in_black) + "\n" + w2b + "\n");
        if (!b2w.equals("")) errorMsg += (getStringByApp(R.array.contact_add_err_black_in_white) + "\n" + b2w + "\n");
        if (!b2g.equals("")) errorMsg += (getStringByApp(R.array.black_list_invalid_grey_coexist) + "\n" + b2g + "\n");
        if (!g2b.equals("")) errorMsg += (getStringByApp(R.array.grey_list_invalid_black_coexist) + "\n" + g2b + "\n");
        if (!b2x.equals("")) errorMsg += (getStringByApp(R.array.contact_add_err_black_invalid) + "\n" + b2x + "\n");
        if (!g2x.equals("")) errorMsg += (getStringByApp(R.array.gray_list_api_duplicate) + "\n" + g2x + "\n");
        return errorMsg;
    }
    /**
     * Writes every row to the debug log, headers marked as such, only when the list has rows.
     */
    private void printLog() {
        if ((this.contactList != null) && (contactList.size() > 0)) {
            for (SubListItem subList : this.contactList) {
                if (subList.isHeader) {
                    LogManager.d("debug", "Header: " + subList.name + "\n");
                } else {
                    LogManager.d("debug", "name = " + subList.name);
                    LogManager.d("debug", "    Phone =  " + subList.phone + "\n");
                }
            }
        }
    }
}
