/*
 * Holds one delivery order as read from a server JSON object, plus further values that callers
 * attach later through setters. The JSON constructor reads each key with a default, parses dates
 * through TimeUtils, and builds nested AddressBook, PackageItemNew, ChargeItem, SelectItem and
 * User objects. It also derives several fields from others: the package id and courier type come
 * from the package type, the COD amount and discount flag come from the charge items, and the
 * payer falls back on the payment type. Fields with no JSON key keep Java defaults until a setter
 * runs, and getServiceChargeItemPrice and hasPromoCode only read the parsed state.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderNew implements Serializable{

    /**
     * Set from "id" with optLong, so a missing key gives 0 rather than null; it is null only after
     * the no-argument constructor, until setId runs.
     */
    private Long id;
    private String orderNumber;
    private Integer companyId;
    private OrderStatus status;
    private AddressBook senderAddress;
    private AddressBook recipientAddress;
    private PackageItemNew packageItemNew;
    private Long packageId;
    private String courierType;
    private double totalCharge;
    private boolean forceCreate;
    private String currencyCode;
    private String currencyName;
    private Date createdDate;
    private Date pickUpTime;
    private Date dropOffTime;
    private Long pickUpAttemptCount;
    private Long deliveryAttemptCount;
    private Double width;
    private Double length;
    private Double height;
    /**
     * True when a present dimensions object has a unit of exactly "metric" or no unit at all;
     * false when the JSON has no dimensions object.
     */
    private boolean metric;

    /**
     * Not read from JSON, so it stays false until setReceive runs.
     */
    private boolean receive;
    private Double chargeableWeight;
    /**
     * After the JSON constructor this is always a list, possibly empty; after the no-argument
     * constructor it is null until setPhotos runs.
     */
    private ArrayList<String> photos;
    private String note;
    private String recipientName;
    private String customerIdUrl;
    private String recipientSignatureUrl;
    private DeliveryOption deliveryStatus;
    /**
     * Defaults to LEAVE_CONCIERGE when the JSON gives no value, so after the JSON constructor it
     * is not left null for a missing key.
     */
    private RecipientDropDownEnum recipientNotAvailable;
    private PaymentType paymentType;
    private boolean paid;
    /**
     * May be null after parsing when neither "payer" nor a PAYPAL or CASH payment type is present.
     */
    private PaymentDoneByType payerType;
    /**
     * True only when at least one parsed charge item has type DISCOUNT.
     */
    private boolean discounted;
    /**
     * Null, not empty, when "charge_items" is missing, which is why getServiceChargeItemPrice
     * checks for null first.
     */
    private List<ChargeItem> chargeItems;
    /**
     * Charge of the last COD item in "charge_items", or 0 when there is none.
     */
    private double codAmount;
    private boolean fragile;
    /**
     * Empty string rather than null when "promo_code" is missing, so hasPromoCode then returns
     * false.
     */
    private String promoCodeText;
    private String payPalUrl;
    private Date deadLineTime;
    private double creditBalance;
    private List<HistoryItem> historyItems;
    private ArrayList<Long> attachments;
    private Place dropOffPlace;
    private Place pickUpPlace;
    private Date estimatedDeliveryTime;
    private Date estimatedPickupTime;
    /**
     * Both timeslot ids are 0 rather than null when their keys are missing.
     */
    private Integer deliveryTimeslotId;
    private Integer pickupTimeslotId;
    private CourierPackageItem courierPackageItem;
    private boolean pickupTimeNow;
    private FetchItem fetchItem;
    private boolean shopOrder;
    private VolumetricWeightItem volumetricWeightItem;
    private String distance;
    private String deliveredTo;
    private String deliveredToPhoto;
    private String deliverySignature;
    private PromoCod promoCod;
    private DeliveryOption actualDeliveryOption;
    /**
     * Not read from JSON; only setAmount changes it.
     */
    private double amount;
    private PackageItemNew newPackageItem;
    /**
     * Starts at 0 for every constructor and changes only through setNumberOfHelpers.
     */
    private int numberOfHelpers = 0;
    private SelectItem driver;
    private SelectItem supplier;
    /**
     * Filled from the "parcel_value" key, with 0.0 when it is missing.
     */
    private double itemValue;

    public OrderNew() {
    }

    /**
     * Walks the charge items in order and returns the charge of the first one whose type is
     * SERVICE, or 0 when the list is null or holds none. For items [COD 5, SERVICE 12, SERVICE 3]
     * it returns 12, and the second service line is ignored.
     */
    public double getServiceChargeItemPrice() {
        if (chargeItems == null) return 0;

        for (ChargeItem chargeItem : chargeItems) {
            if (ChargeType.SERVICE.equals(chargeItem.getChargeType())) {
                return chargeItem.getCharge();
            }
        }

        return 0;
    }

    private Date merchantPromiseDate;
    /**
     * Boolean rather than boolean: after the JSON constructor it is true or false, but after the
     * no-argument constructor it is null until setHasPromiseDate runs.
     */
    private Boolean hasPromiseDate;
    private User customer;
    private SelectItem warehouse;
    private Boolean uae;
    private String referenceId;
    /**
     * 0 rather than null when "piece_count" is missing.
     */
    private Integer pieceCount;

    /**
     * Keys guarded by isNull are skipped when missing or JSON null, which leaves their fields
     * null, while the opt calls fill in 0, false or an empty string. The getJSONObject and
     * getJSONArray calls inside those guards throw JSONException when the value is present but of
     * another JSON type.
     */
    public OrderNew(JSONObject json) throws JSONException {
        id = json.optLong("id");
        orderNumber = json.optString("order_number");
        companyId = json.optInt("company_id");
        // optString yields an empty string when "status" is missing, so OrderStatus.fromValue
        // always receives a non-null string.
        status = OrderStatus.fromValue(json.optString("status"));

        if (!json.isNull("sender_data")) {
            JSONObject json_senderAddress = json.getJSONObject("sender_data");
            senderAddress = new AddressBook(json_senderAddress);
            // Marks this address as the pickup side; the recipient block below sets the same flag
            // to false, so the two addresses can be told apart.
            senderAddress.setPickup(true);
        }

        if (!json.isNull("recipient_data")) {
            JSONObject json_recipientAddress = json.getJSONObject("recipient_data");
            recipientAddress = new AddressBook(json_recipientAddress);
            recipientAddress.setPickup(false);
        }

        if(!json.isNull("package_type")){
            JSONObject json_package_type= json.getJSONObject("package_type");
            packageItemNew = new PackageItemNew(json_package_type);
            // The id is narrowed to int and widened back to long, so an id of 42 gives 42L. This
            // line and the next expect the package type to carry a non-null id and courier type.
            packageId = (long) packageItemNew.getId().intValue();
            // Stores the courier type's string value, not the enum; both this and packageId stay
            // null when "package_type" is missing.
            courierType = packageItemNew.getCourierType().getValue();
        }

        totalCharge = json.optDouble("total_charge",0);
        //currency
        if (!json.isNull("currency")) {
            JSONObject json_currency_dictionary = json.getJSONObject("currency");
            // A present currency object with a null or missing code gives an empty code, whereas a
            // missing currency object leaves both code and name null.
            if(!json_currency_dictionary.isNull("code")) {
                currencyCode = json_currency_dictionary.optString("code");
            }else{
                currencyCode = "";
            }

            currencyName = json_currency_dictionary.optString("name");
        }

        // Unlike the dates below, this one is parsed even when the key is missing, in which case
        // optString passes an empty string to parseServerDate.
        createdDate=TimeUtils.parseServerDate(json.optString("created_date"));

        if (!json.isNull("pickup_date")) {
            pickUpTime = TimeUtils.parseServerDate(json.optString("pickup_date"));
        }

        if (!json.isNull("drop_off_date")) {
            dropOffTime = TimeUtils.parseServerDate(json.optString("drop_off_date"));
        }

        // Both attempt counts fall back to 0, so they are never null after this constructor.
        pickUpAttemptCount = json.optLong("pickup_attempts",0);

        deliveryAttemptCount = json.optLong("delivery_attempts",0);

        if (!json.isNull("dimensions")) {
            JSONObject json_dimensions = json.getJSONObject("dimensions");
            // Each dimension falls back to 0 inside a present dimensions object; without that
            // object, width, length and height stay null.
            width = json_dimensions.optDouble("width",0);
            length = json_dimensions.optDouble("length",0);
            height = json_dimensions.optDouble("height",0);
            if(!json_dimensions.isNull("unit")) {
                // The raw value is compared with the lowercase text "metric" using equals, so
                // "metric" gives true, while "METRIC", "imperial" or a non-string value give
                // false.
                metric = json_dimensions.opt("unit").equals("METRIC".toLowerCase(Locale.ROOT));
            } else {
                // A dimensions object without a unit counts as metric.
                metric = true;
            }
        }

        chargeableWeight = json.optDouble("chargeable_weight",0);

        // Created before the check so getPhotos returns an empty list, not null, when "photos" is
        // missing.
        photos = new ArrayList<>();

        if (!json.isNull("photos")) {
            JSONArray json_photos = json.getJSONArray("photos");
            int size = json_photos.length();
            for (int i = 0;i<size;i++) {
                photos.add(json_photos.getString(i));
            }
        }

        if (!json.isNull("note")) {
            note = json.optString("note");
        }

        if (!json.isNull("actual_recipient_name")) {
            recipientName = json.optString("actual_recipient_name");
        }

        if (!json.isNull("actual_recipient_id_card")) {
            customerIdUrl = json.optString("actual_recipient_id_card");
        }

        if (!json.isNull("actual_recipient_signature")) {
            recipientSignatureUrl = json.optString("actual_recipient_signature");
        }

        if(!json.isNull("delivery_status")) {
            deliveryStatus = DeliveryOption.fromJsonValue(json.optString("delivery_status"));
        }

        if(!json.isNull("recipient_not_available")) {
            recipientNotAvailable = RecipientDropDownEnum.fromJsonValue(json.optString("recipient_not_available"));
        }else {
            recipientNotAvailable = RecipientDropDownEnum.LEAVE_CONCIERGE;
        }

        // A missing "payment_type" reaches fromValue as an empty string; the payer fallback below
        // depends on the result.
        paymentType = PaymentType.fromValue(json.optString("payment_type"));

        paid = json.optBoolean("paid",false);

        // Without a "payer" key the payer is inferred: PAYPAL means CLIENT, CASH means SENDER, and
        // any other payment type leaves payerType null.
        if(!json.isNull("payer")) {
            payerType = PaymentDoneByType.fromValue(json.optString("payer"));
        }else{

            if(paymentType == PaymentType.PAYPAL){
                payerType = PaymentDoneByType.CLIENT;
            }else if(paymentType == PaymentType.CASH){
                payerType = PaymentDoneByType.SENDER;
            }
        }

        // Reset before the loop; only a DISCOUNT item below turns it on.
        discounted = false;

        //charge_items
        if (!json.isNull("charge_items")) {
            JSONArray json_chargeItems = json.getJSONArray("charge_items");
            int size = json_chargeItems.length();
            chargeItems = new ArrayList<>();
            for (int i = 0;i<size;i++) {
                JSONObject jsonObject = json_chargeItems.getJSONObject(i);
                ChargeItem chargeItem = new ChargeItem(jsonObject);
                chargeItems.add(chargeItem);
                // A later COD item overwrites an earlier one, so COD items of 5 then 8 leave
                // codAmount at 8. Any DISCOUNT item sets discounted, and items of other types only
                // go into the list.
                if (ChargeType.COD.equals(chargeItem.getChargeType()))
                    codAmount = chargeItem.getCharge();
                else if (ChargeType.DISCOUNT.equals(chargeItem.getChargeType()))
                    discounted = true;
            }
        }

        fragile = json.optBoolean("fragile",false);

        if (!json.isNull("promo_code")) {
            promoCodeText = json.optString("promo_code");
        }else{ promoCodeText = ""; }

        // Missing timeslot ids become 0, so callers see 0 rather than null for "no timeslot".
        pickupTimeslotId = json.optInt("pickup_timeslot_availability_id",0);
        deliveryTimeslotId = json.optInt("drop_off_timeslot_availability_id",0);

        if(!json.isNull("pickup_timeslot_time")) {
            estimatedPickupTime = TimeUtils.parseServerDate(json.optString("pickup_timeslot_time"));
        }

        if(!json.isNull("drop_off_timeslot_time")){
            estimatedDeliveryTime = TimeUtils.parseServerDate(json.optString("drop_off_timeslot_time"));
        }

        if (!json.isNull("driver")) {
            // Read with optJSONObject, which gives null for a non-object value, whereas supplier
            // and warehouse below use getJSONObject, which throws instead.
            driver = new SelectItem(json.optJSONObject("driver"));

        }

        if (!json.isNull("supplier")) {
            supplier = new SelectItem(json.getJSONObject("supplier"));
        }

        itemValue=json.optDouble("parcel_value",0.0);



        if (!json.isNull("merchant_promise_date")) {
            merchantPromiseDate = TimeUtils.parseServerDate(json.optString("merchant_promise_date"));
            // The flag follows the presence of "merchant_promise_date", so after parsing it is
            // true exactly when merchantPromiseDate was parsed.
            hasPromiseDate = true;
        } else {
            hasPromiseDate = false;
        }

        if (!json.isNull("customer")){
            customer = new User();
            // The customer entry is read as a select-style object: its "id" becomes the customer
            // id, "name" the first name and "description" the phone number.
            customer.setCustomerId(json.optJSONObject("customer").optInt("id"));
            customer.setFirstName(json.optJSONObject("customer").optString("name"));
            customer.setPhone(json.optJSONObject("customer").optString("description"));
        }

        if(!json.isNull("warehouse")) {
            warehouse = new SelectItem(json.getJSONObject("warehouse"));
        }

       uae = json.optBoolean("uae",false);

        if(!json.isNull("reference_id")) {
            referenceId = json.optString("reference_id");
        }

        pieceCount = json.optInt("piece_count",0);

    }

    /**
     * Reflects only the DISCOUNT items seen while parsing; no setter updates it afterwards.
     */
    public boolean hasDiscount() {
        return discounted;
    }

    public boolean isForceCreate() {
        return forceCreate;
    }

    public boolean isFragile() {
        return fragile;
    }

    public boolean isMetric() {
        return metric;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isReceive() {
        return receive;
    }

    public DeliveryOption getActualDeliveryOption() {
        return actualDeliveryOption;
    }

    public double getAmount() {
        return amount;
    }

    public ArrayList<Long> getAttachments() {
        return attachments;
    }

    /**
     * Returns the held list itself, or null when the JSON had no "charge_items".
     */
    public List<ChargeItem> getChargeItems() {
        return chargeItems;
    }

    public Double getChargeableWeight() {
        return chargeableWeight;
    }

    /**
     * Holds the parsed or set value; it is not recomputed from the charge items.
     */
    public double getCodAmount() {
        return codAmount;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public CourierPackageItem getCourierPackageItem() {
        return courierPackageItem;
    }

    public String getCourierType() {
        return courierType;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public double getCreditBalance() {
        return creditBalance;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public User getCustomer() {
        return customer;
    }

    public String getCustomerIDUrl() {
        return customerIdUrl;
    }

    public Date getDeadLineTime() {
        return deadLineTime;
    }

    public String getDeliveredTo() {
        return deliveredTo;
    }

    public String getDeliveredToPhoto() {
        return deliveredToPhoto;
    }

    public Long getDeliveryAttemptCount() {
        return deliveryAttemptCount;
    }

    public String getDeliverySignature() {
        return deliverySignature;
    }

    public DeliveryOption getDeliveryStatus() {
        return deliveryStatus;
    }

    public Integer getDeliveryTimeslotId() {
        return deliveryTimeslotId;
    }

    public String getDistance() {
        return distance;
    }

    public SelectItem getDriver() {
        return driver;
    }

    public Place getDropOffPlace() {
        return dropOffPlace;
    }

    public Date getDropOffTime() {
        return dropOffTime;
    }

    public Date getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public Date getEstimatedPickupTime() {
        return estimatedPickupTime;
    }

    public FetchItem getFetchItem() {
        return fetchItem;
    }

    /**
     * Can return null for an order built with the no-argument constructor.
     */
    public Boolean getHasPromiseDate() {
        return hasPromiseDate;
    }

    public Double getHeight() {
        return height;
    }

    public List<HistoryItem> getHistoryItems() {
        return historyItems;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns the same field as getUAE, so both follow setUAE.
     */
    public Boolean getIsUAE() {
        return uae;
    }

    public double getItemValue() {
        return itemValue;
    }

    public Double getLength() {
        return length;
    }

    public Date getMerchantPromiseDate() {
        return merchantPromiseDate;
    }

    public PackageItemNew getNewPackageItem() {
        return newPackageItem;
    }

    public String getNote() {
        return note;
    }

    public int getNumberOfHelpers() {
        return numberOfHelpers;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Long getPackageId() {
        return packageId;
    }

    public PackageItemNew getPackageItemNew() {
        return packageItemNew;
    }

    public String getPayPalUrl() {
        return payPalUrl;
    }

    public PaymentDoneByType getPayerType() {
        return payerType;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    /**
     * Returns the held list itself, so changes made by the caller also change this order.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    public Long getPickUpAttemptCount() {
        return pickUpAttemptCount;
    }

    public Place getPickUpPlace() {
        return pickUpPlace;
    }

    public Date getPickUpTime() {
        return pickUpTime;
    }

    public Integer getPickupTimeslotId() {
        return pickupTimeslotId;
    }

    public Integer getPieceCount() {
        return pieceCount;
    }

    public PromoCod getPromoCod() {
        return promoCod;
    }

    public String getPromoCodeText() {
        return promoCodeText;
    }

    /**
     * True only for non-null, non-empty text: parsed JSON without "promo_code" gives "" and so
     * false, while a single space counts as a code.
     */
    public boolean hasPromoCode() {
        return promoCodeText != null && !promoCodeText.isEmpty();
    }

    public AddressBook getRecipientAddress() {
        return recipientAddress;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientSignatureUrl() {
        return recipientSignatureUrl;
    }

    public RecipientDropDownEnum getRecipient_not_available() {
        return recipientNotAvailable;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public AddressBook getSenderAddres() {
        return senderAddress;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public SelectItem getSupplier() {
        return supplier;
    }

    public double getTotalCharge() {
        return totalCharge;
    }

    public Boolean getUAE() {
        return uae;
    }

    public VolumetricWeightItem getVolumetricWeightItem() {
        return volumetricWeightItem;
    }

    public SelectItem getWarehouse() {
        return warehouse;
    }

    public Double getWidth() {
        return width;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAttachments(ArrayList<Long> attachments) {
        this.attachments = attachments;
    }

    /**
     * Changes only the stored amount; the charge item list is left as it is.
     */
    public void setCodAmount(double codAmount) {
        this.codAmount = codAmount;
    }

    public void setCourierPackageItem(CourierPackageItem courierPackageItem) {
        this.courierPackageItem = courierPackageItem;
    }

    public void setCreditBalance(double creditBalance) {
        this.creditBalance = creditBalance;
    }

    public void setCustomer(User customer) {
        this.customer = customer;
    }

    public void setDeliveryTimeslotId(Integer deliveryTimeslotId) {
        this.deliveryTimeslotId = deliveryTimeslotId;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDriver(SelectItem driver) {
        this.driver = driver;
    }

    public void setDropOffPlace(Place dropOffPlace) {
        this.dropOffPlace = dropOffPlace;
    }

    public void setEstimatedDeliveryTime(Date estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public void setEstimatedPickupTime(Date estimatedPickupTime) {
        this.estimatedPickupTime = estimatedPickupTime;
    }

    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    public void setForceCreate(boolean forceCreate) {
        this.forceCreate = forceCreate;
    }

    public void setFragile(boolean fragile) {
        this.fragile = fragile;
    }

    /**
     * Set independently of setMerchantPromiseDate; the flag and the date match only when the
     * caller keeps them in step.
     */
    public void setHasPromiseDate(Boolean hasPromiseDate) {
        this.hasPromiseDate = hasPromiseDate;
    }

    public void setHistoryItems(List<HistoryItem> historyItems) {
        this.historyItems = historyItems;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setItemValue(double itemValue) {
        this.itemValue = itemValue;
    }

    public void setMerchantPromiseDate(Date merchantPromiseDate) {
        this.merchantPromiseDate = merchantPromiseDate;
    }

    public void setNewPackageItem(PackageItemNew newPackageItem) {
        this.newPackageItem = newPackageItem;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNumberOfHelpers(int numberOfHelpers) {
        this.numberOfHelpers = numberOfHelpers;
    }

    /**
     * Does not look at packageItemNew, so the id and the package item can differ after separate
     * setter calls.
     */
    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    /**
     * Leaves packageId and courierType unchanged; those are derived from the package type only in
     * the JSON constructor.
     */
    public void setPackageItemNew(PackageItemNew packageItemNew) {
        this.packageItemNew = packageItemNew;
    }

    public void setPayPalUrl(String payPalUrl) {
        this.payPalUrl = payPalUrl;
    }

    public void setPayerType(PaymentDoneByType payerType) {
        this.payerType = payerType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public void setPickUpPlace(Place pickUpPlace) {
        this.pickUpPlace = pickUpPlace;
    }

    public void setPickUpTime(Date pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public void setPickupTimeNow(boolean pickupTimeNow) {
        this.pickupTimeNow = pickupTimeNow;
    }

    public void setPickupTimeslotId(Integer pickupTimeslotId) {
        this.pickupTimeslotId = pickupTimeslotId;
    }

    public void setPieceCount(Integer pieceCount) {
        this.pieceCount = pieceCount;
    }

    public void setPromoCod(PromoCod promoCod) {
        this.promoCod = promoCod;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public void setRecipientAddress(AddressBook recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public void setRecipient_not_available(RecipientDropDownEnum recipient_not_available) {
        this.recipientNotAvailable = recipient_not_available;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setSenderAddres(AddressBook senderAddres) {
        this.senderAddress = senderAddres;
    }

    public void setShopOrder(boolean shopOrder) {
        this.shopOrder = shopOrder;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setUAE(Boolean UAE) {
        this.uae = UAE;
    }

    public void setVolumetricWeightItem(VolumetricWeightItem volumetricWeightItem) {
        this.volumetricWeightItem = volumetricWeightItem;
    }

}
