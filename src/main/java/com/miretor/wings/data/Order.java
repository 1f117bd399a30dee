/*
 * Holds one delivery order, built either empty through the no-argument constructor and then filled
 * with setters, or all at once from a server JSON object. The JSON constructor reads each key in
 * turn. Where a value is optional it leaves a field null or fills in a default. Some fields are
 * derived rather than copied: pickup and drop-off places are sorted out of one locations array,
 * and the COD amount and the discount flag come from scanning the charge items.
 * getServiceChargeItemPrice later scans the same charge list again.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Order implements Serializable {

	private Long id;
	private Integer companyId;
	private boolean forceCreate;
	private OrderStatus status;
	private String orderNumber;
	private String note;
	private DeliveryOption actualDeliveryOption;
	private User customer;
	private SelectItem driver;
	/**
	 * Taken from "amount" in the JSON, and 0 when that key is missing.
	 */
	private double amount;
	/**
	 * The JSON constructor never fills this; only setHistoryItems assigns it, so it stays null
	 * until then.
	 */
	private List<HistoryItem> historyItems;
	private Date createdDate;
	private String distance;
	private boolean pickupTimeNow;
	private Date pickUpTime;
	private PackageItem packageItem;
	private PromoCod promoCod;
	private Place pickUpPlace;
	private Place dropOffPlace;
	private List<ChargeItem> chargeItems;
	/**
	 * Derived from the charge items rather than read directly, so it stays 0 when no COD charge is
	 * present.
	 */
	private double codAmount;
	private ArrayList<String> photos;
	private ArrayList<Long> attachments;
	private PaymentType paymentType;
	private boolean paymentStatus;
	private PaymentDoneByType payerType;
	private String payPalUrl;
	private double creditBalance;
	private NewPackageItem newPackageItem;
	private RecipientDropDownEnum recipientNotAvailable;
	private SelectItem supplier;
	private Date deadLineTime;
	private SelectItem warehouse;
	private Boolean isUAE;
	private boolean fragile;
	private Long pickUpAttemptCount;
	private Long deliveryAttemptCount;
	private Integer pickupTimeslotId;
	private Integer deliveryTimeslotId;
	private Date estimatedPickupTime;
	private Date estimatedDeliveryTime;
	private Date merchantPromiseDate;
	private Boolean hasPromiseDate;
	private Long deliverToPhotoId;
	private Long deliverToSignatureId;
	private String deliveredToPhoto;
	private String deliverySignature;
	private String deliveredTo;
	private FetchItem fetchItem;
	private String currencyCode;
	private String currencyName;
	private boolean shopOrder;
	private boolean receive;
	/**
	 * True once any DISCOUNT charge item has been seen while parsing.
	 */
	private boolean hasDiscount;
	private String referenceId;
	/**
	 * Not read from the JSON, so it stays 0 unless setNumberOfHelpers is called.
	 */
	private int numberOfHelpers = 0;
	/**
	 * Leaves every list field null and numberOfHelpers at 0; callers must set what they need
	 * before reading.
	 */
	public Order(){

	}

	/**
	 * Returns the charge of the first SERVICE item in list order and ignores any later ones. It
	 * returns 0 when there are no charge items or no SERVICE item. For example, [COD 5, SERVICE
	 * 12, SERVICE 3] yields 12.
	 */
	public double getServiceChargeItemPrice(){
		if(chargeItems == null){
			return 0;
		}
		for(ChargeItem chargeItem : chargeItems){
			if(ChargeType.SERVICE.equals(chargeItem.getChargeType())){
				return chargeItem.getCharge();
			}
		}
		return 0;
	}

	/**
	 * Keys missing from the response behave like JSON null for isNull. The opt* calls fall back to
	 * 0, false or "" for them, so most scalar fields get a value even from a sparse object. Keys
	 * read with getJSONArray or getJSONObject throw JSONException if the value has a different
	 * type.
	 */
	public Order(JSONObject response) throws JSONException {

		// hasDiscount starts false and may be turned on only by the charge-item loop below.
		hasDiscount = false;
		// optLong and optInt yield 0 for a missing key, so id and companyId are never null after
		// this constructor.
		id = response.optLong("id");
		companyId = response.optInt("company_id");
		status = OrderStatus.fromValue(response.optString("status"));

		orderNumber = response.optString("order_number");

		if (!response.isNull("note")) {
			note = response.optString("note");
		}

		if (!response.isNull("delivered_to")) {
			deliveredTo = response.optString("delivered_to");
		}

		if (!response.isNull("delivery_signature")) {
			deliverySignature = response.optString("delivery_signature");
		}

		// The two media ids fall back to 0L rather than null, so callers can compare them without
		// a null check.
		if (!response.isNull("delivery_signature_id")) {
			deliverToSignatureId = response.optLong("delivery_signature_id");
		} else {
			deliverToSignatureId = 0L;
		}

		if (!response.isNull("delivered_to_photo")) {
			deliveredToPhoto = response.optString("delivered_to_photo");
		}

		if (!response.isNull("delivered_to_photo_id")) {
			deliverToPhotoId = response.optLong("delivered_to_photo_id");
		} else {
			deliverToPhotoId = 0L;
		}

		actualDeliveryOption = DeliveryOption.fromJsonValue(response.optString("actual_delivery_option"));

		// The nested customer object is mapped onto a User. Its "id" becomes the customer id,
		// "name" the first name, and "description" the phone.
		if (!response.isNull("customer")) {
			customer = new User();
			customer.setCustomerId(response.optJSONObject("customer").optInt("id"));
			customer.setFirstName(response.optJSONObject("customer").optString("name"));
			customer.setPhone(response.optJSONObject("customer").optString("description"));
		}

		if (!response.isNull("driver")) {
			driver = new SelectItem(response.optJSONObject("driver"));
		}

		amount = response.optDouble("amount", 0);

		createdDate = TimeUtils.parseServerDate(response.optString("created_date"));

		pickupTimeNow = response.optBoolean("pickup_time_now");

		// A pickup time is parsed only for scheduled pickups. When pickup_time_now is true, or the
		// string is empty, pickUpTime stays null.
		if (!isPickupTimeNow()) {
			String pickupTimeString = response.optString("pickup_time", "");
			if (!pickupTimeString.isEmpty()) {
				pickUpTime = TimeUtils.parseServerDate(pickupTimeString);
			}
		}

		if (!response.isNull("package")) {
			packageItem = new PackageItem(response.optJSONObject("package"));
		}
		
		if (!response.isNull("promo")) {
			promoCod = new PromoCod(response.optJSONObject("promo"));
		}

		// Each location is sorted by Place.isPickup into one of two slots. If several of either
		// kind arrive, each later one overwrites the earlier, so the last pickup and the last
		// non-pickup win.
		if (!response.isNull("locations")) {

			JSONArray locationsJsonArray = response.getJSONArray("locations");

			int locationsSize = locationsJsonArray.length();

			for (int j = 0; j < locationsSize; j++) {

				JSONObject locationJsonObject = locationsJsonArray.getJSONObject(j);

				Place place = new Place(locationJsonObject);

				if (place.isPickup()) {
					pickUpPlace = place;
				} else {
					dropOffPlace = place;
				}

			}

		}

		// A single pass both stores every charge item and derives codAmount and hasDiscount. With
		// several COD items, codAmount ends up holding the last one's charge.
		if (!response.isNull("charge_items")) {

			JSONArray chargeItemsJsonArray = response.getJSONArray("charge_items");

			int chargeItemsSize = chargeItemsJsonArray.length();

			chargeItems = new ArrayList<>();

			for (int j = 0; j < chargeItemsSize; j++) {

				JSONObject chargeItemJsonObject = chargeItemsJsonArray.getJSONObject(j);

				ChargeItem chargeItem = new ChargeItem(chargeItemJsonObject);

				chargeItems.add(chargeItem);

				ChargeType chargeType = chargeItem.getChargeType();

				if(ChargeType.COD.equals(chargeType)) {
					codAmount = chargeItem.getCharge();
				} else if(ChargeType.DISCOUNT.equals(chargeType)){
					hasDiscount = true;
				}
			}

		}

		// The photos and attachments lists are created before the null checks, so after this
		// constructor they are empty rather than null when the keys are absent.
		photos = new ArrayList<>();
	
		if (!response.isNull("photos")) {

			JSONArray photosJsonArray = response.getJSONArray("photos");

			int photosSize = photosJsonArray.length();

			for (int j = 0; j < photosSize; j++) {

				String photo = photosJsonArray.getString(j);

				photos.add(photo);
			}

		}

		attachments = new ArrayList<>();

		if (!response.isNull("attachments")) {

			JSONArray attachmentsJsonArray = response.getJSONArray("attachments");

			int attachmentsSize = attachmentsJsonArray.length();

			for (int j = 0; j < attachmentsSize; j++) {

				long attachment = attachmentsJsonArray.getLong(j);

				attachments.add(attachment);
			}

		}

		// Payment type is read before the payer, because the payer fallback below depends on it.
		paymentType = PaymentType.fromValue(response.optString("payment_type"));

		paymentStatus = response.optBoolean("payment_status", false);

		// An explicit payer always wins. Otherwise PAYPAL implies CLIENT and CASH implies SENDER,
		// and any other payment type leaves payerType null.
		if (!response.isNull("payer")) {
			payerType = PaymentDoneByType.fromValue(response.optString("payer"));
		} else if(paymentType == PaymentType.PAYPAL) {
			payerType = PaymentDoneByType.CLIENT;
		} else if(paymentType == PaymentType.CASH) {
			payerType = PaymentDoneByType.SENDER;
		}

		// An absent value defaults to LEAVE_CONCIERGE, so this field is never null after parsing.
		if (!response.isNull("recipient_not_available")) {
			recipientNotAvailable = RecipientDropDownEnum.fromJsonValue(response.optString("recipient_not_available"));
		} else {
			recipientNotAvailable = RecipientDropDownEnum.LEAVE_CONCIERGE;
		}

		if (!response.isNull("supplier")) {
			supplier = new SelectItem(response.getJSONObject("supplier"));
		}
		// Date strings go through both a null check and an empty check. Only a non-empty string
		// reaches TimeUtils.parseServerDate; otherwise the field stays null.
		if (!response.isNull("deadline_time")) {
			String deadLineTimeString = response.optString("deadline_time", "");
			if (!deadLineTimeString.isEmpty()) {
				deadLineTime = TimeUtils.parseServerDate(deadLineTimeString);
			}
		}
		if (!response.isNull("warehouse")) {
			warehouse = new SelectItem(response.getJSONObject("warehouse"));
		}

		isUAE = response.optBoolean("uae", false);

		fragile = response.optBoolean("fragile", false);

		// Both attempt counts default to 0 and both timeslot ids default to 0, never null.
		deliveryAttemptCount = response.optLong("delivery_attempt_count", 0);

		pickUpAttemptCount = response.optLong("pick_up_attempt_count", 0);

		pickupTimeslotId = response.optInt("pickup_timeslot_id", 0);

		deliveryTimeslotId = response.optInt("delivery_timeslot_id", 0);

		if (!response.isNull("estimated_pickup_time")) {
			String estimatedPickupTimeString = response.optString("estimated_pickup_time", "");
			if (!estimatedPickupTimeString.isEmpty()) {
				estimatedPickupTime = TimeUtils.parseServerDate(estimatedPickupTimeString);
			}
		}

		if (!response.isNull("estimated_delivery_time")) {
			String estimatedDeliveryTimeString = response.optString("estimated_delivery_time", "");
			if (!estimatedDeliveryTimeString.isEmpty()) {
				estimatedDeliveryTime = TimeUtils.parseServerDate(estimatedDeliveryTimeString);
			}
		}

		// hasPromiseDate follows only whether the key is present and non-null. An empty string
		// still sets it to true while merchantPromiseDate stays null.
		if (!response.isNull("merchant_promise_date")) {
			String merchantPromiseDateString = response.optString("merchant_promise_date", "");
			if (!merchantPromiseDateString.isEmpty()) {
				merchantPromiseDate = TimeUtils.parseServerDate(merchantPromiseDateString);
			}
			hasPromiseDate = true;
		} else {
			hasPromiseDate = false;
		}

		if (!response.isNull("fetch_item")) {
			fetchItem = new FetchItem(response.getJSONObject("fetch_item"));
		}

		shopOrder = response.optBoolean("shop_order", false);

		// A null currency code becomes "". currencyName takes optString's "" when its key is
		// missing. Both stay null when there is no currency object at all.
		if (!response.isNull("currency")) {
			JSONObject currencyObject = response.getJSONObject("currency");
			if (!currencyObject.isNull("code")) {
				currencyCode = currencyObject.optString("code");
			} else {
				currencyCode = "";
			}
			currencyName = currencyObject.optString("name");
			// fetchItem was built above from the same "fetch_item" key, so this check guarantees
			// it is non-null before the currency code is pushed into it. Moving this block ahead
			// of the fetch_item parsing would break that guarantee.
			if (!response.isNull("fetch_item")) {
				fetchItem.setCurrency(currencyCode);
			}
		}

		if (!response.isNull("reference_id")) {
			referenceId = response.optString("reference_id");
		}

	}
	public boolean hasDiscount() {
		return hasDiscount;
	}
	public boolean isForceCreate() {
		return forceCreate;
	}
	public boolean isFragile() {
		return fragile;
	}
	public boolean isPaymentStatus() {
		return paymentStatus;
	}
	public boolean isPickupTimeNow() {
		return pickupTimeNow;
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
	public List<ChargeItem> getChargeItems() {
		return chargeItems;
	}
	public double getCodAmount() {
		return codAmount;
	}
	public Integer getCompanyId() {
		return companyId;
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
	public Date getDeadLineTime() {
		return deadLineTime;
	}
	public Long getDeliverToPhotoId() {
		return deliverToPhotoId;
	}
	public Long getDeliverToSignatureId() {
		return deliverToSignatureId;
	}
	public String getDeliveredTo() {
		return deliveredTo;
	}
	public Long getDeliveryAttemptCount() {
		return deliveryAttemptCount;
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
	public Date getEstimatedDeliveryTime() {
		return estimatedDeliveryTime;
	}
	public Date getEstimatedPickupTime() {
		return estimatedPickupTime;
	}
	public FetchItem getFetchItem() {
		return fetchItem;
	}
	public Boolean getHasPromiseDate() {
		return hasPromiseDate;
	}
	public List<HistoryItem> getHistoryItems() {
		return historyItems;
	}
	public Long getId() {
		return id;
	}
	public Boolean getIsUAE() {
		return isUAE;
	}
	public Date getMerchantPromiseDate() {
		return merchantPromiseDate;
	}
	public NewPackageItem getNewPackageItem() {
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
	/**
	 * Returns the same field as getPackageItem.
	 */
	public PackageItem getPackage() {
		return packageItem;
	}
	public PackageItem getPackageItem() {
		return packageItem;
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
	public PromoCod getPromoCod() {
		return promoCod;
	}
	/**
	 * Never null for objects built from JSON, since the constructor supplies a default.
	 */
	public RecipientDropDownEnum getRecipient_not_available() {
		return recipientNotAvailable;
	}
	public String getReferenceId() {
		return referenceId;
	}
	public OrderStatus getStatus() {
		return status;
	}
	public SelectItem getSupplier() {
		return supplier;
	}
	public SelectItem getWarehouse() {
		return warehouse;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setAttachments(ArrayList<Long> attachments) {
		this.attachments = attachments;
	}
	public void setCodAmount(double codAmount) {
		this.codAmount = codAmount;
	}
	public void setCreditBalance(double creditBalance) {
		this.creditBalance = creditBalance;
	}
	public void setCustomer(User customer) {
		this.customer = customer;
	}
	public void setDeliverToPhotoId(Long deliverToPhotoId) {
		this.deliverToPhotoId = deliverToPhotoId;
	}
	public void setDeliverToSignatureId(Long deliverToSignatureId) {
		this.deliverToSignatureId = deliverToSignatureId;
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
	public void setHasPromiseDate(Boolean hasPromiseDate) {
		this.hasPromiseDate = hasPromiseDate;
	}
	public void setHistoryItems(List<HistoryItem> historyItems) {
		this.historyItems = historyItems;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setMerchantPromiseDate(Date merchantPromiseDate) {
		this.merchantPromiseDate = merchantPromiseDate;
	}
	public void setNewPackageItem(NewPackageItem newPackageItem) {
		this.newPackageItem = newPackageItem;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setNumberOfHelpers(int numberOfHelpers) {
		this.numberOfHelpers = numberOfHelpers;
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
	public void setPromoCod(PromoCod promoCod) {
		this.promoCod = promoCod;
	}
	public void setReceive(boolean receive) {
		this.receive = receive;
	}
	public void setRecipient_not_available(
			RecipientDropDownEnum recipientNotAvailable) {
		this.recipientNotAvailable = recipientNotAvailable;
	}
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}
	public void setShopOrder(boolean shopOrder) {
		this.shopOrder = shopOrder;
	}
	public void setStatus(OrderStatus status) {
		this.status = status;
	}
	public void setUAE(Boolean isUAE) {
		this.isUAE = isUAE;
	}

}
