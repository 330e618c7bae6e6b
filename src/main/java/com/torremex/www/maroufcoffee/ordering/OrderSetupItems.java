/*
 * Holds the order-setup response that Gson builds from JSON, with each field bound to a JSON key
 * by @SerializedName; @Expose marks the field for Gson setups that include only exposed fields.
 * The top level carries payment types, tax and fee numbers, preparation durations, the user
 * balance, a success flag and an error list. The nested DeliveryFeesPrice and DeliveryRuleModel
 * objects, and the per-day DeliveryRuleDefinitionsModel entries inside the latter, are filled from
 * nested JSON objects and arrays. No logic runs here: callers read values through the getters.
 * Wrapper-typed fields are null when their key is missing, while primitive fields fall back to 0.
 */
package com.torremex.www.maroufcoffee.ordering;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.maroufcoffee.items.Errors;

import java.util.List;

/**
 * Gson fills fields by reflection rather than through these setters, so some members may have no
 * caller in code; the annotation suppresses the warnings for them.
 */
@SuppressWarnings("unused")
public class OrderSetupItems {

    /**
     * Null when the AvailablePaymentTypes key is absent, and an empty list when the JSON array is
     * empty, so callers must handle both cases.
     */
    @SerializedName("AvailablePaymentTypes")
    @Expose
    private List<AvailablePaymentTypes> availablePaymentTypes;
    /**
     * As a Double this is null when the key is missing, so unboxing it into arithmetic without a
     * null check throws NullPointerException.
     */
    @SerializedName("Tax")
    @Expose
    private Double tax;
    @SerializedName("DeliveryFees")
    @Expose
    private Double deliveryFees;
    /**
     * The To and From durations are read as two independent numbers, and nothing here checks that
     * From is not greater than To. DeliveryRuleModel reads the same two keys from its own nested
     * object, as primitive ints.
     */
    @SerializedName("OrderPreparationToDuration")
    @Expose
    private Integer orderPreparationToDuration;
    @SerializedName("OrderPreparationFromDuration")
    @Expose
    private Integer orderPreparationFromDuration;
    @SerializedName("EnableDeliveryMethod")
    @Expose
    private Boolean enableDeliveryMethod;

    /**
     * The field name keeps the capital letter of its JSON key, and the accessors below refer to it
     * under that same name.
     */
    @SerializedName("MinimumPeriodToOrder")
    @Expose
    private Integer MinimumPeriodToOrder;

    /**
     * This is a primitive double, so a missing key leaves 0.0 rather than null, unlike the Double
     * fields around it; a caller cannot tell an absent value from a zero one.
     */
    @SerializedName("OrderTotalPriceLimitation")
    @Expose
    private double orderTotalPriceLimitation;

    @SerializedName("UserBalance")
    @Expose
    private Double userBalance;

    /**
     * The explicit null matches the default, and the field stays null if the response has no
     * DeliveryFeesPrices key.
     */
    @SerializedName("DeliveryFeesPrices")
    @Expose
    private List<DeliveryFeesPrice> deliveryFeesPrices = null;

    @SerializedName("DeliveryRuleModel")
    @Expose
    private DeliveryRuleModel deliveryRuleModel;

    /**
     * getIsSucceeded returns a Boolean, so using it directly in an if unboxes it and throws
     * NullPointerException when the key was missing.
     */
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    /**
     * Each element is an Errors object from the items package, filled from the response's Errors
     * array.
     */
    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;


    public List<AvailablePaymentTypes> getAvailablePaymentTypes() {
        return availablePaymentTypes;
    }

    public void setAvailablePaymentTypes(List<AvailablePaymentTypes> availablePaymentTypes) {
        this.availablePaymentTypes = availablePaymentTypes;
    }

    public Boolean getEnableDeliveryMethod() {
        return enableDeliveryMethod;
    }

    public void setEnableDeliveryMethod(Boolean enableDeliveryMethod) {
        this.enableDeliveryMethod = enableDeliveryMethod;
    }

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public Double getDeliveryFees() {
        return deliveryFees;
    }

    public void setDeliveryFees(Double deliveryFees) {
        this.deliveryFees = deliveryFees;
    }

    public Integer getOrderPreparationFromDuration() {
        return orderPreparationFromDuration;
    }

    public void setOrderPreparationFromDuration(Integer orderPreparationFromDuration) {
        this.orderPreparationFromDuration = orderPreparationFromDuration;
    }

    public Integer getOrderPreparationToDuration() {
        return orderPreparationToDuration;
    }

    public void setOrderPreparationToDuration(Integer orderPreparationToDuration) {
        this.orderPreparationToDuration = orderPreparationToDuration;
    }

    public double getOrderTotalPriceLimitation() {
        return orderTotalPriceLimitation;
    }

    public void setOrderTotalPriceLimitation(double orderTotalPriceLimitation) {
        this.orderTotalPriceLimitation = orderTotalPriceLimitation;
    }

    public Double getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(Double userBalance) {
        this.userBalance = userBalance;
    }

    public List<DeliveryFeesPrice> getDeliveryFeesPrices() {
        return deliveryFeesPrices;
    }

    public void setDeliveryFeesPrices(List<DeliveryFeesPrice> deliveryFeesPrices) {
        this.deliveryFeesPrices = deliveryFeesPrices;
    }

    public DeliveryRuleModel getDeliveryRuleModel() {
        return deliveryRuleModel;
    }

    public void setDeliveryRuleModel(DeliveryRuleModel deliveryRuleModel) {
        this.deliveryRuleModel = deliveryRuleModel;
    }

    public Integer getMinimumPeriodToOrder() {
        return MinimumPeriodToOrder;
    }

    public void setMinimumPeriodToOrder(Integer MinimumPeriodToOrder) {
        this.MinimumPeriodToOrder = MinimumPeriodToOrder;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

    /**
     * Each entry pairs an integer Id with a display Name read from one element of the
     * AvailablePaymentTypes array.
     */
    public class AvailablePaymentTypes {

        @SerializedName("Id")
        @Expose
        private Integer id;
        @SerializedName("Name")
        @Expose
        private String name;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Holds three Double values read from the FromValue, ToValue and Price keys. No comparison or
     * lookup is done here, so whether the bounds are inclusive is decided by the code that reads
     * this list.
     */
    public class DeliveryFeesPrice {

        @SerializedName("FromValue")
        @Expose
        private Double fromValue;
        @SerializedName("ToValue")
        @Expose
        private Double toValue;
        @SerializedName("Price")
        @Expose
        private Double price;

        public Double getFromValue() {
            return fromValue;
        }

        public void setFromValue(Double fromValue) {
            this.fromValue = fromValue;
        }

        public Double getToValue() {
            return toValue;
        }

        public void setToValue(Double toValue) {
            this.toValue = toValue;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

    }

    /**
     * All of the numeric fields here are primitive ints, so a missing key reads as 0 and cannot be
     * told apart from an explicit 0. The preparation durations are separate from the outer class's
     * fields of the same JSON names.
     */
    public class DeliveryRuleModel {

        @SerializedName("MinimumDayToOrder")
        @Expose
        private int minimumDayToOrder;
        @SerializedName("MaximumDayToOrder")
        @Expose
        private int maximumDayToOrder;
        @SerializedName("OrderPreparationFromDuration")
        @Expose
        private int orderPreparationFromDuration;
        @SerializedName("OrderPreparationToDuration")
        @Expose
        private int orderPreparationToDuration;
        @SerializedName("DeliveryRuleDefinitionsModel")
        @Expose
        private List<DeliveryRuleDefinitionsModel> deliveryRuleDefinitionsModel = null;

        public int getMinimumDayToOrder() {
            return minimumDayToOrder;
        }

        public void setMinimumDayToOrder(int minimumDayToOrder) {
            this.minimumDayToOrder = minimumDayToOrder;
        }

        public int getMaximumDayToOrder() {
            return maximumDayToOrder;
        }

        public void setMaximumDayToOrder(int maximumDayToOrder) {
            this.maximumDayToOrder = maximumDayToOrder;
        }

        public int getOrderPreparationFromDuration() {
            return orderPreparationFromDuration;
        }

        public void setOrderPreparationFromDuration(int orderPreparationFromDuration) {
            this.orderPreparationFromDuration = orderPreparationFromDuration;
        }

        public int getOrderPreparationToDuration() {
            return orderPreparationToDuration;
        }

        public void setOrderPreparationToDuration(int orderPreparationToDuration) {
            this.orderPreparationToDuration = orderPreparationToDuration;
        }

        public List<DeliveryRuleDefinitionsModel> getDeliveryRuleDefinitionsModel() {
            return deliveryRuleDefinitionsModel;
        }

        public void setDeliveryRuleDefinitionsModel(List<DeliveryRuleDefinitionsModel> deliveryRuleDefinitionsModel) {
            this.deliveryRuleDefinitionsModel = deliveryRuleDefinitionsModel;
        }

        /**
         * One element per DayId, with no numbering scheme defined here. The four time fields stay
         * raw strings, neither parsed nor validated, so any format handling falls to the caller.
         */
        public class DeliveryRuleDefinitionsModel {
            @SerializedName("DayId")
            @Expose
            private Integer dayId;
            /**
             * CanOrder and CanDeliver are Boolean wrappers and may be null when the server leaves
             * them out.
             */
            @SerializedName("CanOrder")
            @Expose
            private Boolean canOrder;
            @SerializedName("CanDeliver")
            @Expose
            private Boolean canDeliver;
            @SerializedName("OrderFromTime")
            @Expose
            private String orderFromTime;
            @SerializedName("OrderToTime")
            @Expose
            private String orderToTime;
            @SerializedName("DeliveryFromTime")
            @Expose
            private String deliveryFromTime;
            @SerializedName("DeliveryToTime")
            @Expose
            private String deliveryToTime;

            public Integer getDayId() {
                return dayId;
            }

            public void setDayId(Integer dayId) {
                this.dayId = dayId;
            }

            public Boolean getCanOrder() {
                return canOrder;
            }

            public void setCanOrder(Boolean canOrder) {
                this.canOrder = canOrder;
            }

            public Boolean getCanDeliver() {
                return canDeliver;
            }

            public void setCanDeliver(Boolean canDeliver) {
                this.canDeliver = canDeliver;
            }

            public String getOrderFromTime() {
                return orderFromTime;
            }

            public void setOrderFromTime(String orderFromTime) {
                this.orderFromTime = orderFromTime;
            }

            public String getOrderToTime() {
                return orderToTime;
            }

            public void setOrderToTime(String orderToTime) {
                this.orderToTime = orderToTime;
            }

            public String getDeliveryFromTime() {
                return deliveryFromTime;
            }

            public void setDeliveryFromTime(String deliveryFromTime) {
                this.deliveryFromTime = deliveryFromTime;
            }

            public String getDeliveryToTime() {
                return deliveryToTime;
            }

            public void setDeliveryToTime(String deliveryToTime) {
                this.deliveryToTime = deliveryToTime;
            }

        }

    }
}
