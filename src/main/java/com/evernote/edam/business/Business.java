/*
 * Holds one business account record as a Thrift struct of thirty numbered fields and converts it
 * to and from a protocol stream. Object fields count as present when non-null, while the ten
 * primitive fields rely on __isset_vector flags that their setters raise and their unset methods
 * lower. read() accepts fields in any order and write() emits them by ascending id. Both run
 * validate(), which rejects a record missing any of ten required fields. The _Fields enum maps
 * wire ids and names to fields for the generic accessors, and metaDataMap publishes requirement
 * and type data for Thrift's reflective helpers.
 */
package com.evernote.edam.business;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Parameterised on itself and its own _Fields enum, so Thrift code can read, write, copy and
 * compare it without knowing the concrete fields. Instances are mutable and none of the methods
 * synchronize, so concurrent read() and access on one instance need outside coordination.
 */
public class Business implements TBase<Business, Business._Fields>, Serializable, Cloneable {
    /**
     * Passed to writeStructBegin() by write(). read() discards the struct header it gets back, so
     * this name plays no part in decoding.
     */
    private static final TStruct STRUCT_DESC = new TStruct("Business");
    /**
     * The short is the wire id. It must match the _Fields entry and the case labels in read().
     */
    private static final TField ID_FIELD_DESC = new TField("id", TType.I32, (short) 1);
    /**
     * Each descriptor pairs a wire name with the type code that write() announces before the
     * value. read() matches incoming fields by id and then checks only the type code, so these
     * name strings never steer decoding.
     */
    private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short) 2);
    /**
     * Enum-valued fields travel as I32. write() sends getValue(), and read() maps the number back
     * through findByValue(), so the wire carries the number rather than the constant.
     */
    private static final TField STATUS_FIELD_DESC = new TField("status", TType.I32, (short) 3);
    private static final TField URI_FIELD_DESC = new TField("uri", TType.STRING, (short) 4);
    private static final TField CONTACT_NAME_FIELD_DESC = new TField("contactName", TType.STRING, (short) 5);
    private static final TField CONTACT_PHONE_FIELD_DESC = new TField("contactPhone", TType.STRING, (short) 6);
    private static final TField CONTACT_EMAIL_FIELD_DESC = new TField("contactEmail", TType.STRING, (short) 7);
    private static final TField BILLING_EMAIL_FIELD_DESC = new TField("billingEmail", TType.STRING, (short) 8);
    private static final TField BILLING_TYPE_FIELD_DESC = new TField("billingType", TType.I32, (short) 9);
    private static final TField CURRENCY_FIELD_DESC = new TField("currency", TType.STRING, (short) 10);
    private static final TField BILLING_PROFILE_ID_FIELD_DESC = new TField("billingProfileId", TType.STRING, (short) 11);
    private static final TField BILLING_EXPIRATION_FIELD_DESC = new TField("billingExpiration", TType.I64, (short) 12);
    private static final TField BILLING_ADDRESS1_FIELD_DESC = new TField("billingAddress1", TType.STRING, (short) 13);
    private static final TField BILLING_ADDRESS2_FIELD_DESC = new TField("billingAddress2", TType.STRING, (short) 14);
    private static final TField BILLING_CITY_FIELD_DESC = new TField("billingCity", TType.STRING, (short) 15);
    private static final TField BILLING_STATE_FIELD_DESC = new TField("billingState", TType.STRING, (short) 16);
    private static final TField BILLING_POSTAL_CODE_FIELD_DESC = new TField("billingPostalCode", TType.STRING, (short) 17);
    private static final TField BILLING_COUNTRY_FIELD_DESC = new TField("billingCountry", TType.STRING, (short) 18);
    private static final TField NEXT_PAYMENT_DUE_FIELD_DESC = new TField("nextPaymentDue", TType.I64, (short) 19);
    private static final TField BILLING_LOCK_UNTIL_FIELD_DESC = new TField("billingLockUntil", TType.I64, (short) 20);
    private static final TField BILLING_SHARD_ID_FIELD_DESC = new TField("billingShardId", TType.STRING, (short) 21);
    private static final TField LAST_REQUESTED_CHARGE_FIELD_DESC = new TField("lastRequestedCharge", TType.I64, (short) 22);
    private static final TField LAST_SUCCESSFUL_CHARGE_FIELD_DESC = new TField("lastSuccessfulCharge", TType.I64, (short) 23);
    private static final TField LAST_FAILED_CHARGE_FIELD_DESC = new TField("lastFailedCharge", TType.I64, (short) 24);
    private static final TField LAST_FAILED_CHARGE_REASON_FIELD_DESC = new TField("lastFailedChargeReason", TType.STRING, (short) 25);
    /**
     * Travels as a single STRING rather than a Thrift list. This class stores, compares and prints
     * it as one opaque value.
     */
    private static final TField EMAIL_DOMAINS_FIELD_DESC = new TField("emailDomains", TType.STRING, (short) 26);
    private static final TField MAX_ACTIVE_USERS_FIELD_DESC = new TField("maxActiveUsers", TType.I32, (short) 27);
    /**
     * Carries a nested BusinessAccountManager.
     */
    private static final TField ACCOUNT_MANAGER_FIELD_DESC = new TField("accountManager", TType.STRUCT, (short) 28);
    private static final TField CREATED_DATE_FIELD_DESC = new TField("createdDate", TType.I64, (short) 29);
    private static final TField UPDATED_DATE_FIELD_DESC = new TField("updatedDate", TType.I64, (short) 30);
    /**
     * Filled by the static block at the end of the class with one entry per _Fields constant, then
     * wrapped as unmodifiable. The same map is also registered with FieldMetaData under
     * Business.class.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Flag indices into __isset_vector.
     */
    private static final int __BILLINGEXPIRATION_ISSET_ID = 1;
    /**
     * The ten indices 0 to 9 each appear once and are listed here out of numeric order. A new
     * primitive field would need the next free index and a longer __isset_vector, because the copy
     * constructor copies the array by length.
     */
    private static final int __BILLINGLOCKUNTIL_ISSET_ID = 3;
    private static final int __CREATEDDATE_ISSET_ID = 8;
    private static final int __ID_ISSET_ID = 0;
    private static final int __LASTFAILEDCHARGE_ISSET_ID = 6;
    private static final int __LASTREQUESTEDCHARGE_ISSET_ID = 4;
    private static final int __LASTSUCCESSFULCHARGE_ISSET_ID = 5;
    private static final int __MAXACTIVEUSERS_ISSET_ID = 7;
    private static final int __NEXTPAYMENTDUE_ISSET_ID = 2;
    private static final int __UPDATEDDATE_ISSET_ID = 9;
    /**
     * The only field holding a nested struct. setAccountManager() keeps the caller's reference,
     * read() replaces it with a freshly decoded object, and the copy constructor builds a separate
     * instance.
     */
    private BusinessAccountManager accountManager;
    private String billingAddress1;
    private String billingAddress2;
    private String billingCity;
    private String billingCountry;
    private long billingExpiration;
    private String billingPostalCode;
    private String billingProfileId;
    private String billingShardId;
    private String billingState;
    private long billingLockUntil;
    /**
     * Null means absent, so setting it back to null is the same as unsetBillingType().
     */
    private BusinessBillingType billingType;
    /**
     * Holds presence flags for the ten primitive fields, because an int or long has no null to
     * mark absence. Object fields have no slot here. Slots are indexed by the __*_ISSET_ID
     * constants. The copy constructor copies the whole array before the values, so presence and
     * values move together.
     */
    private boolean[] __isset_vector = new boolean[10];
    /**
     * Defaults to 0 and counts as present only once its flag is raised. equals(), write() and
     * toString() use this value directly, while isSet() and compareTo() consult the flag.
     */
    private int id;
    /**
     * Required. Null means absent, and validate() rejects the struct while it stays null.
     */
    private String name;
    private BusinessStatus status;
    /**
     * Optional. Null means absent, and write() leaves field 4 out.
     */
    private String uri;
    private String contactName;
    private String contactPhone;
    private String contactEmail;
    private String billingEmail;
    private String currency;
    /**
     * Required timestamp. write() emits it without a presence check, relying on validate() having
     * confirmed its flag, and equals() compares it by value regardless of the flag.
     */
    private long createdDate;
    private long lastRequestedCharge;
    private long lastSuccessfulCharge;
    private long lastFailedCharge;
    private String lastFailedChargeReason;
    private String emailDomains;
    private long nextPaymentDue;
    /**
     * Optional limit stored as an int. A 0 stored through setMaxActiveUsers() differs from unset,
     * because the flag, not the value, decides presence.
     */
    private int maxActiveUsers;
    /**
     * Optional timestamp. Unlike createdDate, write() emits it only while flag 9 is raised.
     */
    private long updatedDate;

    /**
     * One constant per wire field, declared in id order.
     */
    public enum _Fields implements TFieldIdEnum {
        /**
         * Constants are declared in wire-id order, so their ordinals follow the ids. Iterating
         * metaDataMap, an EnumMap, therefore visits fields by ascending id.
         */
        ID((short) 1, "id"),
        NAME((short) 2, "name"),
        STATUS((short) 3, "status"),
        URI((short) 4, "uri"),
        CONTACT_NAME((short) 5, "contactName"),
        CONTACT_PHONE((short) 6, "contactPhone"),
        CONTACT_EMAIL((short) 7, "contactEmail"),
        BILLING_EMAIL((short) 8, "billingEmail"),
        BILLING_TYPE((short) 9, "billingType"),
        CURRENCY((short) 10, "currency"),
        BILLING_PROFILE_ID((short) 11, "billingProfileId"),
        BILLING_EXPIRATION((short) 12, "billingExpiration"),
        BILLING_ADDRESS1((short) 13, "billingAddress1"),
        BILLING_ADDRESS2((short) 14, "billingAddress2"),
        BILLING_CITY((short) 15, "billingCity"),
        BILLING_STATE((short) 16, "billingState"),
        BILLING_POSTAL_CODE((short) 17, "billingPostalCode"),
        BILLING_COUNTRY((short) 18, "billingCountry"),
        NEXT_PAYMENT_DUE((short) 19, "nextPaymentDue"),
        BILLING_LOCK_UNTIL((short) 20, "billingLockUntil"),
        BILLING_SHARD_ID((short) 21, "billingShardId"),
        LAST_REQUESTED_CHARGE((short) 22, "lastRequestedCharge"),
        LAST_SUCCESSFUL_CHARGE((short) 23, "lastSuccessfulCharge"),
        LAST_FAILED_CHARGE((short) 24, "lastFailedCharge"),
        LAST_FAILED_CHARGE_REASON((short) 25, "lastFailedChargeReason"),
        EMAIL_DOMAINS((short) 26, "emailDomains"),
        MAX_ACTIVE_USERS((short) 27, "maxActiveUsers"),
        ACCOUNT_MANAGER((short) 28, "accountManager"),
        CREATED_DATE((short) 29, "createdDate"),
        UPDATED_DATE((short) 30, "updatedDate");
        
        /**
         * Maps each wire name to its constant. It is filled once by the static block below and
         * afterwards only read, through findByName().
         */
        private static final Map<String, _Fields> byName = new HashMap<>();
        private final String _fieldName;
        private final short _thriftId;

        static {
            // Runs after every constant exists, because enum constants are created before the
            // other static initializers. byName is declared above this block, so it is already a
            // live map here.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Maps a wire id to its constant with a plain switch over 1 to 30. Any other id, including
         * 0 and negatives, gives null. read() has its own switch over the same numbers, so the two
         * must be kept in step when ids change. Example: 13 gives BILLING_ADDRESS1, and 31 gives
         * null.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return ID;
                case 2:
                    return NAME;
                case 3:
                    return STATUS;
                case 4:
                    return URI;
                case 5:
                    return CONTACT_NAME;
                case 6:
                    return CONTACT_PHONE;
                case 7:
                    return CONTACT_EMAIL;
                case 8:
                    return BILLING_EMAIL;
                case 9:
                    return BILLING_TYPE;
                case 10:
                    return CURRENCY;
                case 11:
                    return BILLING_PROFILE_ID;
                case 12:
                    return BILLING_EXPIRATION;
                case 13:
                    return BILLING_ADDRESS1;
                case 14:
                    return BILLING_ADDRESS2;
                case 15:
                    return BILLING_CITY;
                case 16:
                    return BILLING_STATE;
                case 17:
                    return BILLING_POSTAL_CODE;
                case 18:
                    return BILLING_COUNTRY;
                case 19:
                    return NEXT_PAYMENT_DUE;
                case 20:
                    return BILLING_LOCK_UNTIL;
                case 21:
                    return BILLING_SHARD_ID;
                case 22:
                    return LAST_REQUESTED_CHARGE;
                case 23:
                    return LAST_SUCCESSFUL_CHARGE;
                case 24:
                    return LAST_FAILED_CHARGE;
                case 25:
                    return LAST_FAILED_CHARGE_REASON;
                case 26:
                    return EMAIL_DOMAINS;
                case 27:
                    return MAX_ACTIVE_USERS;
                case 28:
                    return ACCOUNT_MANAGER;
                case 29:
                    return CREATED_DATE;
                case 30:
                    return UPDATED_DATE;
                default:
                    return null;
            }
        }

        /**
         * Same lookup, but a miss becomes an IllegalArgumentException. For 31 the message reads
         * Field 31 doesn't exist!.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields != null) {
                return fields;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        /**
         * Exact, case-sensitive match on the wire name stored in each constant. billingAddress1
         * returns BILLING_ADDRESS1, while BILLING_ADDRESS1, an unknown name or null returns null.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        /**
         * Stores the wire id and name. Both must agree with the matching TField descriptor and the
         * case label in read(), since nothing checks them against each other.
         */
        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        /**
         * Returns the short wire id, for example 28 for ACCOUNT_MANAGER.
         */
        public short getThriftFieldId() {
            return this._thriftId;
        }

        public String getFieldName() {
            return this._fieldName;
        }
    }

    /**
     * Returns the stored number whether or not the flag is set, so 0 can mean either an explicit 0
     * or absence. isSetId() tells them apart.
     */
    public int getId() {
        return this.id;
    }

    /**
     * Stores the value and raises flag 0 together. That flag is what validate() later checks.
     */
    public void setId(int id) {
        this.id = id;
        setIdIsSet(true);
    }

    /**
     * Lowers the flag but keeps the number. After setId(7) then unsetId(), getId() still returns 7
     * while isSetId() is false, and write() throws from validate().
     */
    public void unsetId() {
        this.__isset_vector[__ID_ISSET_ID] = false;
    }

    /**
     * Reads flag 0, the only presence signal for id, because 0 is a legal value.
     */
    public boolean isSetId() {
        return this.__isset_vector[__ID_ISSET_ID];
    }

    /**
     * Flips presence without touching the value, so on a fresh object setIdIsSet(true) makes id
     * count as present with value 0. read() calls it right after readI32().
     */
    public void setIdIsSet(boolean value) {
        this.__isset_vector[__ID_ISSET_ID] = value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Accepts null, which is the same as unsetName() because presence is the non-null test.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void unsetName() {
        this.name = null;
    }

    /**
     * Presence is simply non-null, so an empty string counts as present and passes validate().
     */
    public boolean isSetName() {
        return this.name != null;
    }

    /**
     * Passing true does nothing, since only a non-null value can make the field present. Passing
     * false clears the value.
     */
    public void setNameIsSet(boolean value) {
        if (!value) {
            this.name = null;
        }
    }

    public BusinessStatus getStatus() {
        return this.status;
    }

    /**
     * Stores whatever constant is given. Null leaves the field absent and makes validate() fail.
     */
    public void setStatus(BusinessStatus status) {
        this.status = status;
    }

    public void unsetStatus() {
        this.status = null;
    }

    public boolean isSetStatus() {
        return this.status != null;
    }

    public void setStatusIsSet(boolean value) {
        if (!value) {
            this.status = null;
        }
    }

    /**
     * Returns null when absent, which is also how write() and toString() decide to leave the field
     * out.
     */
    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void unsetUri() {
        this.uri = null;
    }

    public boolean isSetUri() {
        return this.uri != null;
    }

    public void setUriIsSet(boolean value) {
        if (!value) {
            this.uri = null;
        }
    }

    public String getContactName() {
        return this.contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void unsetContactName() {
        this.contactName = null;
    }

    public boolean isSetContactName() {
        return this.contactName != null;
    }

    public void setContactNameIsSet(boolean value) {
        if (!value) {
            this.contactName = null;
        }
    }

    public String getContactPhone() {
        return this.contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void unsetContactPhone() {
        this.contactPhone = null;
    }

    public boolean isSetContactPhone() {
        return this.contactPhone != null;
    }

    public void setContactPhoneIsSet(boolean value) {
        if (!value) {
            this.contactPhone = null;
        }
    }

    public String getContactEmail() {
        return this.contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void unsetContactEmail() {
        this.contactEmail = null;
    }

    public boolean isSetContactEmail() {
        return this.contactEmail != null;
    }

    public void setContactEmailIsSet(boolean value) {
        if (!value) {
            this.contactEmail = null;
        }
    }

    public String getBillingEmail() {
        return this.billingEmail;
    }

    /**
     * Required like contactEmail. An empty string counts as present, because only null is tested.
     */
    public void setBillingEmail(String billingEmail) {
        this.billingEmail = billingEmail;
    }

    public void unsetBillingEmail() {
        this.billingEmail = null;
    }

    public boolean isSetBillingEmail() {
        return this.billingEmail != null;
    }

    public void setBillingEmailIsSet(boolean value) {
        if (!value) {
            this.billingEmail = null;
        }
    }

    public BusinessBillingType getBillingType() {
        return this.billingType;
    }

    public void setBillingType(BusinessBillingType billingType) {
        this.billingType = billingType;
    }

    public void unsetBillingType() {
        this.billingType = null;
    }

    public boolean isSetBillingType() {
        return this.billingType != null;
    }

    public void setBillingTypeIsSet(boolean value) {
        if (!value) {
            this.billingType = null;
        }
    }

    public String getCurrency() {
        return this.currency;
    }

    /**
     * Required and free-form: any non-null string, including an empty one, passes validate(). No
     * format is checked here.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void unsetCurrency() {
        this.currency = null;
    }

    public boolean isSetCurrency() {
        return this.currency != null;
    }

    public void setCurrencyIsSet(boolean value) {
        if (!value) {
            this.currency = null;
        }
    }

    public String getBillingProfileId() {
        return this.billingProfileId;
    }

    public void setBillingProfileId(String billingProfileId) {
        this.billingProfileId = billingProfileId;
    }

    public void unsetBillingProfileId() {
        this.billingProfileId = null;
    }

    public boolean isSetBillingProfileId() {
        return this.billingProfileId != null;
    }

    public void setBillingProfileIdIsSet(boolean value) {
        if (!value) {
            this.billingProfileId = null;
        }
    }

    /**
     * Returns the stored long even when flag 1 is down. The value is 0 after construction or
     * clear().
     */
    public long getBillingExpiration() {
        return this.billingExpiration;
    }

    /**
     * Raises flag 1 with the value, so write() will emit field 12. Storing 0 this way still counts
     * as present.
     */
    public void setBillingExpiration(long billingExpiration) {
        this.billingExpiration = billingExpiration;
        setBillingExpirationIsSet(true);
    }

    /**
     * Lowers flag 1 only. The old number stays readable through getBillingExpiration() and is
     * still copied by the copy constructor, but write() and toString() skip the field.
     */
    public void unsetBillingExpiration() {
        this.__isset_vector[__BILLINGEXPIRATION_ISSET_ID] = false;
    }

    public boolean isSetBillingExpiration() {
        return this.__isset_vector[__BILLINGEXPIRATION_ISSET_ID];
    }

    public void setBillingExpirationIsSet(boolean value) {
        this.__isset_vector[__BILLINGEXPIRATION_ISSET_ID] = value;
    }

    public String getBillingAddress1() {
        return this.billingAddress1;
    }

    public void setBillingAddress1(String billingAddress1) {
        this.billingAddress1 = billingAddress1;
    }

    public void unsetBillingAddress1() {
        this.billingAddress1 = null;
    }

    public boolean isSetBillingAddress1() {
        return this.billingAddress1 != null;
    }

    public void setBillingAddress1IsSet(boolean value) {
        if (!value) {
            this.billingAddress1 = null;
        }
    }

    public String getBillingAddress2() {
        return this.billingAddress2;
    }

    public void setBillingAddress2(String billingAddress2) {
        this.billingAddress2 = billingAddress2;
    }

    public void unsetBillingAddress2() {
        this.billingAddress2 = null;
    }

    public boolean isSetBillingAddress2() {
        return this.billingAddress2 != null;
    }

    public void setBillingAddress2IsSet(boolean value) {
        if (!value) {
            this.billingAddress2 = null;
        }
    }

    public String getBillingCity() {
        return this.billingCity;
    }

    public void setBillingCity(String billingCity) {
        this.billingCity = billingCity;
    }

    public void unsetBillingCity() {
        this.billingCity = null;
    }

    public boolean isSetBillingCity() {
        return this.billingCity != null;
    }

    public void setBillingCityIsSet(boolean value) {
        if (!value) {
            this.billingCity = null;
        }
    }

    public String getBillingState() {
        return this.billingState;
    }

    public void setBillingState(String billingState) {
        this.billingState = billingState;
    }

    public void unsetBillingState() {
        this.billingState = null;
    }

    public boolean isSetBillingState() {
        return this.billingState != null;
    }

    public void setBillingStateIsSet(boolean value) {
        if (!value) {
            this.billingState = null;
        }
    }

    public String getBillingPostalCode() {
        return this.billingPostalCode;
    }

    public void setBillingPostalCode(String billingPostalCode) {
        this.billingPostalCode = billingPostalCode;
    }

    public void unsetBillingPostalCode() {
        this.billingPostalCode = null;
    }

    public boolean isSetBillingPostalCode() {
        return this.billingPostalCode != null;
    }

    public void setBillingPostalCodeIsSet(boolean value) {
        if (!value) {
            this.billingPostalCode = null;
        }
    }

    public String getBillingCountry() {
        return this.billingCountry;
    }

    public void setBillingCountry(String billingCountry) {
        this.billingCountry = billingCountry;
    }

    public void unsetBillingCountry() {
        this.billingCountry = null;
    }

    public boolean isSetBillingCountry() {
        return this.billingCountry != null;
    }

    public void setBillingCountryIsSet(boolean value) {
        if (!value) {
            this.billingCountry = null;
        }
    }

    public long getNextPaymentDue() {
        return this.nextPaymentDue;
    }

    /**
     * Pairs value and flag like the other optional timestamps. Without flag 2, write() would drop
     * field 19 even with a non-zero value.
     */
    public void setNextPaymentDue(long nextPaymentDue) {
        this.nextPaymentDue = nextPaymentDue;
        setNextPaymentDueIsSet(true);
    }

    public void unsetNextPaymentDue() {
        this.__isset_vector[__NEXTPAYMENTDUE_ISSET_ID] = false;
    }

    public boolean isSetNextPaymentDue() {
        return this.__isset_vector[__NEXTPAYMENTDUE_ISSET_ID];
    }

    public void setNextPaymentDueIsSet(boolean value) {
        this.__isset_vector[__NEXTPAYMENTDUE_ISSET_ID] = value;
    }

    public long getBillingLockUntil() {
        return this.billingLockUntil;
    }

    public void setBillingLockUntil(long billingLockUntil) {
        this.billingLockUntil = billingLockUntil;
        setBillingLockUntilIsSet(true);
    }

    public void unsetBillingLockUntil() {
        this.__isset_vector[__BILLINGLOCKUNTIL_ISSET_ID] = false;
    }

    public boolean isSetBillingLockUntil() {
        return this.__isset_vector[__BILLINGLOCKUNTIL_ISSET_ID];
    }

    public void setBillingLockUntilIsSet(boolean value) {
        this.__isset_vector[__BILLINGLOCKUNTIL_ISSET_ID] = value;
    }

    public String getBillingShardId() {
        return this.billingShardId;
    }

    /**
     * Required even though it sits among optional billing fields. Null here makes validate(), and
     * therefore write(), reject the struct.
     */
    public void setBillingShardId(String billingShardId) {
        this.billingShardId = billingShardId;
    }

    public void unsetBillingShardId() {
        this.billingShardId = null;
    }

    public boolean isSetBillingShardId() {
        return this.billingShardId != null;
    }

    public void setBillingShardIdIsSet(boolean value) {
        if (!value) {
            this.billingShardId = null;
        }
    }

    public long getLastRequestedCharge() {
        return this.lastRequestedCharge;
    }

    public void setLastRequestedCharge(long lastRequestedCharge) {
        this.lastRequestedCharge = lastRequestedCharge;
        setLastRequestedChargeIsSet(true);
    }

    public void unsetLastRequestedCharge() {
        this.__isset_vector[__LASTREQUESTEDCHARGE_ISSET_ID] = false;
    }

    public boolean isSetLastRequestedCharge() {
        return this.__isset_vector[__LASTREQUESTEDCHARGE_ISSET_ID];
    }

    public void setLastRequestedChargeIsSet(boolean value) {
        this.__isset_vector[__LASTREQUESTEDCHARGE_ISSET_ID] = value;
    }

    public long getLastSuccessfulCharge() {
        return this.lastSuccessfulCharge;
    }

    public void setLastSuccessfulCharge(long lastSuccessfulCharge) {
        this.lastSuccessfulCharge = lastSuccessfulCharge;
        setLastSuccessfulChargeIsSet(true);
    }

    public void unsetLastSuccessfulCharge() {
        this.__isset_vector[__LASTSUCCESSFULCHARGE_ISSET_ID] = false;
    }

    public boolean isSetLastSuccessfulCharge() {
        return this.__isset_vector[__LASTSUCCESSFULCHARGE_ISSET_ID];
    }

    public void setLastSuccessfulChargeIsSet(boolean value) {
        this.__isset_vector[__LASTSUCCESSFULCHARGE_ISSET_ID] = value;
    }

    public long getLastFailedCharge() {
        return this.lastFailedCharge;
    }

    /**
     * Independent of lastFailedChargeReason. Setting either one neither sets nor clears the other,
     * and each has its own presence test.
     */
    public void setLastFailedCharge(long lastFailedCharge) {
        this.lastFailedCharge = lastFailedCharge;
        setLastFailedChargeIsSet(true);
    }

    public void unsetLastFailedCharge() {
        this.__isset_vector[__LASTFAILEDCHARGE_ISSET_ID] = false;
    }

    public boolean isSetLastFailedCharge() {
        return this.__isset_vector[__LASTFAILEDCHARGE_ISSET_ID];
    }

    public void setLastFailedChargeIsSet(boolean value) {
        this.__isset_vector[__LASTFAILEDCHARGE_ISSET_ID] = value;
    }

    public String getLastFailedChargeReason() {
        return this.lastFailedChargeReason;
    }

    public void setLastFailedChargeReason(String lastFailedChargeReason) {
        this.lastFailedChargeReason = lastFailedChargeReason;
    }

    public void unsetLastFailedChargeReason() {
        this.lastFailedChargeReason = null;
    }

    public boolean isSetLastFailedChargeReason() {
        return this.lastFailedChargeReason != null;
    }

    public void setLastFailedChargeReasonIsSet(boolean value) {
        if (!value) {
            this.lastFailedChargeReason = null;
        }
    }

    public String getEmailDomains() {
        return this.emailDomains;
    }

    /**
     * Stored as given. This class applies no splitting or checking to the content.
     */
    public void setEmailDomains(String emailDomains) {
        this.emailDomains = emailDomains;
    }

    public void unsetEmailDomains() {
        this.emailDomains = null;
    }

    public boolean isSetEmailDomains() {
        return this.emailDomains != null;
    }

    public void setEmailDomainsIsSet(boolean value) {
        if (!value) {
            this.emailDomains = null;
        }
    }

    public int getMaxActiveUsers() {
        return this.maxActiveUsers;
    }

    /**
     * Accepts any int, including 0 and negatives. No range is enforced here.
     */
    public void setMaxActiveUsers(int maxActiveUsers) {
        this.maxActiveUsers = maxActiveUsers;
        setMaxActiveUsersIsSet(true);
    }

    public void unsetMaxActiveUsers() {
        this.__isset_vector[__MAXACTIVEUSERS_ISSET_ID] = false;
    }

    public boolean isSetMaxActiveUsers() {
        return this.__isset_vector[__MAXACTIVEUSERS_ISSET_ID];
    }

    public void setMaxActiveUsersIsSet(boolean value) {
        this.__isset_vector[__MAXACTIVEUSERS_ISSET_ID] = value;
    }

    /**
     * Returns the held object itself, so changes made through it alter this record.
     */
    public BusinessAccountManager getAccountManager() {
        return this.accountManager;
    }

    /**
     * Keeps the caller's reference rather than a copy, so later changes to that object show
     * through here. deepCopy() is the route to an independent instance.
     */
    public void setAccountManager(BusinessAccountManager accountManager) {
        this.accountManager = accountManager;
    }

    public void unsetAccountManager() {
        this.accountManager = null;
    }

    public boolean isSetAccountManager() {
        return this.accountManager != null;
    }

    public void setAccountManagerIsSet(boolean value) {
        if (!value) {
            this.accountManager = null;
        }
    }

    public long getCreatedDate() {
        return this.createdDate;
    }

    /**
     * Raises flag 8 with the value. validate() checks only that flag, so a createdDate of 0 set
     * here is accepted.
     */
    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
        setCreatedDateIsSet(true);
    }

    /**
     * Lowers flag 8, which makes validate(), and so write(), fail with the createdDate message.
     * equals() keeps comparing the retained number.
     */
    public void unsetCreatedDate() {
        this.__isset_vector[__CREATEDDATE_ISSET_ID] = false;
    }

    public boolean isSetCreatedDate() {
        return this.__isset_vector[__CREATEDDATE_ISSET_ID];
    }

    /**
     * Passing false leaves the value in place. toString() and equals() still use it, but
     * validate() then rejects the struct.
     */
    public void setCreatedDateIsSet(boolean value) {
        this.__isset_vector[__CREATEDDATE_ISSET_ID] = value;
    }

    public long getUpdatedDate() {
        return this.updatedDate;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
        setUpdatedDateIsSet(true);
    }

    public void unsetUpdatedDate() {
        this.__isset_vector[__UPDATEDDATE_ISSET_ID] = false;
    }

    public boolean isSetUpdatedDate() {
        return this.__isset_vector[__UPDATEDDATE_ISSET_ID];
    }

    public void setUpdatedDateIsSet(boolean value) {
        this.__isset_vector[__UPDATEDDATE_ISSET_ID] = value;
    }

    /**
     * Generic setter keyed by _Fields. A null value clears the field through its unset method; any
     * other value is cast to the field's Java type and passed to the typed setter. A wrong type
     * throws ClassCastException, and a null field throws NullPointerException when the switch
     * reads it.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case ID:
                if (value == null) {
                    unsetId();
                    return;
                } else {

                    // The value must be an Integer. A Long such as 7L fails the cast even though
                    // it fits in an int.
                    setId((Integer) value);
                    return;
                }
            case NAME:
                if (value == null) {
                    unsetName();
                    return;
                } else {

                    setName((String) value);
                    return;
                }
            // Must be a BusinessStatus constant. A raw int is not converted and fails the cast.
            case STATUS:
                if (value == null) {
                    unsetStatus();
                    return;
                } else {

                    setStatus((BusinessStatus) value);
                    return;
                }
            case URI:
                if (value == null) {
                    unsetUri();
                    return;
                } else {

                    setUri((String) value);
                    return;
                }
            case CONTACT_NAME:
                if (value == null) {
                    unsetContactName();
                    return;
                } else {

                    setContactName((String) value);
                    return;
                }
            case CONTACT_PHONE:
                if (value == null) {
                    unsetContactPhone();
                    return;
                } else {

                    setContactPhone((String) value);
                    return;
                }
            case CONTACT_EMAIL:
                if (value == null) {
                    unsetContactEmail();
                    return;
                } else {

                    setContactEmail((String) value);
                    return;
                }
            case BILLING_EMAIL:
                if (value == null) {
                    unsetBillingEmail();
                    return;
                } else {

                    setBillingEmail((String) value);
                    return;
                }
            case BILLING_TYPE:
                if (value == null) {
                    unsetBillingType();
                    return;
                } else {

                    setBillingType((BusinessBillingType) value);
                    return;
                }
            case CURRENCY:
                if (value == null) {
                    unsetCurrency();
                    return;
                } else {

                    setCurrency((String) value);
                    return;
                }
            case BILLING_PROFILE_ID:
                if (value == null) {
                    unsetBillingProfileId();
                    return;
                } else {

                    setBillingProfileId((String) value);
                    return;
                }
            case BILLING_EXPIRATION:
                if (value == null) {
                    unsetBillingExpiration();
                    return;
                } else {

                    // Long fields need a Long. Passing Integer 5 throws ClassCastException, so
                    // callers must pass 5L.
                    setBillingExpiration(((Long) value).longValue());
                    return;
                }
            case BILLING_ADDRESS1:
                if (value == null) {
                    unsetBillingAddress1();
                    return;
                } else {

                    setBillingAddress1((String) value);
                    return;
                }
            case BILLING_ADDRESS2:
                if (value == null) {
                    unsetBillingAddress2();
                    return;
                } else {

                    setBillingAddress2((String) value);
                    return;
                }
            case BILLING_CITY:
                if (value == null) {
                    unsetBillingCity();
                    return;
                } else {

                    setBillingCity((String) value);
                    return;
                }
            case BILLING_STATE:
                if (value == null) {
                    unsetBillingState();
                    return;
                } else {

                    setBillingState((String) value);
                    return;
                }
            case BILLING_POSTAL_CODE:
                if (value == null) {
                    unsetBillingPostalCode();
                    return;
                } else {

                    setBillingPostalCode((String) value);
                    return;
                }
            case BILLING_COUNTRY:
                if (value == null) {
                    unsetBillingCountry();
                    return;
                } else {

                    setBillingCountry((String) value);
                    return;
                }
            case NEXT_PAYMENT_DUE:
                if (value == null) {
                    unsetNextPaymentDue();
                    return;
                } else {

                    setNextPaymentDue(((Long) value).longValue());
                    return;
                }
            case BILLING_LOCK_UNTIL:
                if (value == null) {
                    unsetBillingLockUntil();
                    return;
                } else {

                    setBillingLockUntil(((Long) value).longValue());
                    return;
                }
            case BILLING_SHARD_ID:
                if (value == null) {
                    unsetBillingShardId();
                    return;
                } else {

                    setBillingShardId((String) value);
                    return;
                }
            case LAST_REQUESTED_CHARGE:
                if (value == null) {
                    unsetLastRequestedCharge();
                    return;
                } else {

                    setLastRequestedCharge(((Long) value).longValue());
                    return;
                }
            case LAST_SUCCESSFUL_CHARGE:
                if (value == null) {
                    unsetLastSuccessfulCharge();
                    return;
                } else {

                    setLastSuccessfulCharge(((Long) value).longValue());
                    return;
                }
            case LAST_FAILED_CHARGE:
                if (value == null) {
                    unsetLastFailedCharge();
                    return;
                } else {

                    setLastFailedCharge(((Long) value).longValue());
                    return;
                }
            case LAST_FAILED_CHARGE_REASON:
                if (value == null) {
                    unsetLastFailedChargeReason();
                    return;
                } else {

                    setLastFailedChargeReason((String) value);
                    return;
                }
            case EMAIL_DOMAINS:
                if (value == null) {
                    unsetEmailDomains();
                    return;
                } else {

                    setEmailDomains((String) value);
                    return;
                }
            // Takes an Integer, like id, unlike the Long timestamp fields.
            case MAX_ACTIVE_USERS:
                if (value == null) {
                    unsetMaxActiveUsers();
                    return;
                } else {

                    setMaxActiveUsers(((Integer) value).intValue());
                    return;
                }
            case ACCOUNT_MANAGER:
                if (value == null) {
                    unsetAccountManager();
                    return;
                } else {

                    // Cast and stored by reference, just as setAccountManager() does.
                    setAccountManager((BusinessAccountManager) value);
                    return;
                }
            case CREATED_DATE:
                if (value == null) {
                    unsetCreatedDate();
                    return;
                } else {

                    setCreatedDate(((Long) value).longValue());
                    return;
                }
            case UPDATED_DATE:
                if (value == null) {
                    unsetUpdatedDate();
                    return;
                } else {

                    setUpdatedDate(((Long) value).longValue());
                    return;
                }
            // Never reached for a non-null field, because every constant has a case above.
            default:
                return;
        }
    }

    /**
     * Returns primitives boxed whether or not their flag is set. An unset id comes back as 0 after
     * construction or clear(), or as whatever number was stored before unsetId(). Object fields
     * come back null when absent. A null field argument throws NullPointerException.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case ID:
                // Creates a fresh box on each call, so == between two results is false even for
                // equal numbers. Compare them with equals().
                return new Integer(getId());
            case NAME:
                return getName();
            case STATUS:
                return getStatus();
            case URI:
                return getUri();
            case CONTACT_NAME:
                return getContactName();
            case CONTACT_PHONE:
                return getContactPhone();
            case CONTACT_EMAIL:
                return getContactEmail();
            case BILLING_EMAIL:
                return getBillingEmail();
            case BILLING_TYPE:
                return getBillingType();
            case CURRENCY:
                return getCurrency();
            case BILLING_PROFILE_ID:
                return getBillingProfileId();
            case BILLING_EXPIRATION:
                return new Long(getBillingExpiration());
            case BILLING_ADDRESS1:
                return getBillingAddress1();
            case BILLING_ADDRESS2:
                return getBillingAddress2();
            case BILLING_CITY:
                return getBillingCity();
            case BILLING_STATE:
                return getBillingState();
            case BILLING_POSTAL_CODE:
                return getBillingPostalCode();
            case BILLING_COUNTRY:
                return getBillingCountry();
            case NEXT_PAYMENT_DUE:
                return new Long(getNextPaymentDue());
            case BILLING_LOCK_UNTIL:
                return new Long(getBillingLockUntil());
            case BILLING_SHARD_ID:
                return getBillingShardId();
            case LAST_REQUESTED_CHARGE:
                return new Long(getLastRequestedCharge());
            case LAST_SUCCESSFUL_CHARGE:
                return new Long(getLastSuccessfulCharge());
            case LAST_FAILED_CHARGE:
                return new Long(getLastFailedCharge());
            case LAST_FAILED_CHARGE_REASON:
                return getLastFailedChargeReason();
            case EMAIL_DOMAINS:
                return getEmailDomains();
            case MAX_ACTIVE_USERS:
                return new Integer(getMaxActiveUsers());
            case ACCOUNT_MANAGER:
                // Returns the held nested object itself, not a copy.
                return getAccountManager();
            case CREATED_DATE:
                return new Long(getCreatedDate());
            case UPDATED_DATE:
                return new Long(getUpdatedDate());
            // Unreachable with the current enum, since all thirty constants have a case. It would
            // fire only for a constant added without one.
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Unlike setFieldValue() and getFieldValue(), this rejects a null field with
     * IllegalArgumentException before the switch. Each case defers to the field's own isSet
     * method, so presence means non-null for objects and a raised flag for primitives.
     */
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case ID:
                return isSetId();
            case NAME:
                return isSetName();
            case STATUS:
                return isSetStatus();
            case URI:
                return isSetUri();
            case CONTACT_NAME:
                return isSetContactName();
            case CONTACT_PHONE:
                return isSetContactPhone();
            case CONTACT_EMAIL:
                return isSetContactEmail();
            case BILLING_EMAIL:
                return isSetBillingEmail();
            case BILLING_TYPE:
                return isSetBillingType();
            case CURRENCY:
                return isSetCurrency();
            case BILLING_PROFILE_ID:
                return isSetBillingProfileId();
            case BILLING_EXPIRATION:
                return isSetBillingExpiration();
            case BILLING_ADDRESS1:
                return isSetBillingAddress1();
            case BILLING_ADDRESS2:
                return isSetBillingAddress2();
            case BILLING_CITY:
                return isSetBillingCity();
            case BILLING_STATE:
                return isSetBillingState();
            case BILLING_POSTAL_CODE:
                return isSetBillingPostalCode();
            case BILLING_COUNTRY:
                return isSetBillingCountry();
            case NEXT_PAYMENT_DUE:
                return isSetNextPaymentDue();
            case BILLING_LOCK_UNTIL:
                return isSetBillingLockUntil();
            case BILLING_SHARD_ID:
                return isSetBillingShardId();
            case LAST_REQUESTED_CHARGE:
                return isSetLastRequestedCharge();
            case LAST_SUCCESSFUL_CHARGE:
                return isSetLastSuccessfulCharge();
            case LAST_FAILED_CHARGE:
                return isSetLastFailedCharge();
            case LAST_FAILED_CHARGE_REASON:
                return isSetLastFailedChargeReason();
            case EMAIL_DOMAINS:
                return isSetEmailDomains();
            case MAX_ACTIVE_USERS:
                return isSetMaxActiveUsers();
            case ACCOUNT_MANAGER:
                return isSetAccountManager();
            case CREATED_DATE:
                return isSetCreatedDate();
            case UPDATED_DATE:
                return isSetUpdatedDate();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * A null or non-Business argument gives false. Everything else goes to the typed overload.
     */
    public boolean equals(Object that) {
        if (that == null || !(that instanceof Business)) {
            return false;
        }
        return equals((Business) that);
    }

    /**
     * Compares field by field in id order and returns false at the first difference. For most
     * fields, both absent counts as equal, one absent counts as different, and both present
     * compares values. id and createdDate are handled differently below.
     */
    public boolean equals(Business that) {
        if (that == null) {
            return false;
        }
        // Both presence values for id are fixed at true, so the check reduces to comparing the
        // numbers. A fresh object and one after setId(0) pass it, since both hold 0.
        boolean __this_id_present = true;
        boolean __that_id_present = true;
        // The first clause skips the test when both sides are absent. Otherwise the second clause
        // returns false if either side is absent or the values differ. With ids 3 and 5 it returns
        // false; with 3 and 3 it moves on.
        if ((__this_id_present || __that_id_present) && (!__this_id_present || !__that_id_present || this.id != that.id)) {
            return false;
        }
        boolean __this_name_present = isSetName();
        boolean __that_name_present = that.isSetName();
        // String.equals is exact and case-sensitive, so alpha and Alpha differ. The presence terms
        // before it ensure this.name is non-null when dereferenced.
        if ((__this_name_present || __that_name_present) && (!__this_name_present || !__that_name_present || !this.name.equals(that.name))) {
            return false;
        }
        boolean __this_status_present = isSetStatus();
        boolean __that_status_present = that.isSetStatus();
        // Enum fields compare through equals() on the stored constants.
        if ((__this_status_present || __that_status_present) && (!__this_status_present || !__that_status_present || !this.status.equals(that.status))) {
            return false;
        }
        boolean __this_uri_present = isSetUri();
        boolean __that_uri_present = that.isSetUri();
        if ((__this_uri_present || __that_uri_present) && (!__this_uri_present || !__that_uri_present || !this.uri.equals(that.uri))) {
            return false;
        }
        boolean __this_contactName_present = isSetContactName();
        boolean __that_contactName_present = that.isSetContactName();
        if ((__this_contactName_present || __that_contactName_present) && (!__this_contactName_present || !__that_contactName_present || !this.contactName.equals(that.contactName))) {
            return false;
        }
        boolean __this_contactPhone_present = isSetContactPhone();
        boolean __that_contactPhone_present = that.isSetContactPhone();
        if ((__this_contactPhone_present || __that_contactPhone_present) && (!__this_contactPhone_present || !__that_contactPhone_present || !this.contactPhone.equals(that.contactPhone))) {
            return false;
        }
        boolean __this_contactEmail_present = isSetContactEmail();
        boolean __that_contactEmail_present = that.isSetContactEmail();
        if ((__this_contactEmail_present || __that_contactEmail_present) && (!__this_contactEmail_present || !__that_contactEmail_present || !this.contactEmail.equals(that.contactEmail))) {
            return false;
        }
        boolean __this_billingEmail_present = isSetBillingEmail();
        boolean __that_billingEmail_present = that.isSetBillingEmail();
        if ((__this_billingEmail_present || __that_billingEmail_present) && (!__this_billingEmail_present || !__that_billingEmail_present || !this.billingEmail.equals(that.billingEmail))) {
            return false;
        }
        boolean __this_billingType_present = isSetBillingType();
        boolean __that_billingType_present = that.isSetBillingType();
        if ((__this_billingType_present || __that_billingType_present) && (!__this_billingType_present || !__that_billingType_present || !this.billingType.equals(that.billingType))) {
            return false;
        }
        boolean __this_currency_present = isSetCurrency();
        boolean __that_currency_present = that.isSetCurrency();
        if ((__this_currency_present || __that_currency_present) && (!__this_currency_present || !__that_currency_present || !this.currency.equals(that.currency))) {
            return false;
        }
        boolean __this_billingProfileId_present = isSetBillingProfileId();
        boolean __that_billingProfileId_present = that.isSetBillingProfileId();
        if ((__this_billingProfileId_present || __that_billingProfileId_present) && (!__this_billingProfileId_present || !__that_billingProfileId_present || !this.billingProfileId.equals(that.billingProfileId))) {
            return false;
        }
        boolean __this_billingExpiration_present = isSetBillingExpiration();
        boolean __that_billingExpiration_present = that.isSetBillingExpiration();
        // Optional primitives go through their flags. A lowered flag makes the field absent here
        // even when the numbers match, and one side flagged with the other not returns false.
        if ((__this_billingExpiration_present || __that_billingExpiration_present) && (!__this_billingExpiration_present || !__that_billingExpiration_present || this.billingExpiration != that.billingExpiration)) {
            return false;
        }
        boolean __this_billingAddress1_present = isSetBillingAddress1();
        boolean __that_billingAddress1_present = that.isSetBillingAddress1();
        if ((__this_billingAddress1_present || __that_billingAddress1_present) && (!__this_billingAddress1_present || !__that_billingAddress1_present || !this.billingAddress1.equals(that.billingAddress1))) {
            return false;
        }
        boolean __this_billingAddress2_present = isSetBillingAddress2();
        boolean __that_billingAddress2_present = that.isSetBillingAddress2();
        if ((__this_billingAddress2_present || __that_billingAddress2_present) && (!__this_billingAddress2_present || !__that_billingAddress2_present || !this.billingAddress2.equals(that.billingAddress2))) {
            return false;
        }
        boolean __this_billingCity_present = isSetBillingCity();
        boolean __that_billingCity_present = that.isSetBillingCity();
        if ((__this_billingCity_present || __that_billingCity_present) && (!__this_billingCity_present || !__that_billingCity_present || !this.billingCity.equals(that.billingCity))) {
            return false;
        }
        boolean __this_billingState_present = isSetBillingState();
        boolean __that_billingState_present = that.isSetBillingState();
        if ((__this_billingState_present || __that_billingState_present) && (!__this_billingState_present || !__that_billingState_present || !this.billingState.equals(that.billingState))) {
            return false;
        }
        boolean __this_billingPostalCode_present = isSetBillingPostalCode();
        boolean __that_billingPostalCode_present = that.isSetBillingPostalCode();
        if ((__this_billingPostalCode_present || __that_billingPostalCode_present) && (!__this_billingPostalCode_present || !__that_billingPostalCode_present || !this.billingPostalCode.equals(that.billingPostalCode))) {
            return false;
        }
        boolean __this_billingCountry_present = isSetBillingCountry();
        boolean __that_billingCountry_present = that.isSetBillingCountry();
        if ((__this_billingCountry_present || __that_billingCountry_present) && (!__this_billingCountry_present || !__that_billingCountry_present || !this.billingCountry.equals(that.billingCountry))) {
            return false;
        }
        boolean __this_nextPaymentDue_present = isSetNextPaymentDue();
        boolean __that_nextPaymentDue_present = that.isSetNextPaymentDue();
        if ((__this_nextPaymentDue_present || __that_nextPaymentDue_present) && (!__this_nextPaymentDue_present || !__that_nextPaymentDue_present || this.nextPaymentDue != that.nextPaymentDue)) {
            return false;
        }
        boolean __this_billingLockUntil_present = isSetBillingLockUntil();
        boolean __that_billingLockUntil_present = that.isSetBillingLockUntil();
        if ((__this_billingLockUntil_present || __that_billingLockUntil_present) && (!__this_billingLockUntil_present || !__that_billingLockUntil_present || this.billingLockUntil != that.billingLockUntil)) {
            return false;
        }
        boolean __this_billingShardId_present = isSetBillingShardId();
        boolean __that_billingShardId_present = that.isSetBillingShardId();
        if ((__this_billingShardId_present || __that_billingShardId_present) && (!__this_billingShardId_present || !__that_billingShardId_present || !this.billingShardId.equals(that.billingShardId))) {
            return false;
        }
        boolean __this_lastRequestedCharge_present = isSetLastRequestedCharge();
        boolean __that_lastRequestedCharge_present = that.isSetLastRequestedCharge();
        if ((__this_lastRequestedCharge_present || __that_lastRequestedCharge_present) && (!__this_lastRequestedCharge_present || !__that_lastRequestedCharge_present || this.lastRequestedCharge != that.lastRequestedCharge)) {
            return false;
        }
        boolean __this_lastSuccessfulCharge_present = isSetLastSuccessfulCharge();
        boolean __that_lastSuccessfulCharge_present = that.isSetLastSuccessfulCharge();
        if ((__this_lastSuccessfulCharge_present || __that_lastSuccessfulCharge_present) && (!__this_lastSuccessfulCharge_present || !__that_lastSuccessfulCharge_present || this.lastSuccessfulCharge != that.lastSuccessfulCharge)) {
            return false;
        }
        boolean __this_lastFailedCharge_present = isSetLastFailedCharge();
        boolean __that_lastFailedCharge_present = that.isSetLastFailedCharge();
        if ((__this_lastFailedCharge_present || __that_lastFailedCharge_present) && (!__this_lastFailedCharge_present || !__that_lastFailedCharge_present || this.lastFailedCharge != that.lastFailedCharge)) {
            return false;
        }
        boolean __this_lastFailedChargeReason_present = isSetLastFailedChargeReason();
        boolean __that_lastFailedChargeReason_present = that.isSetLastFailedChargeReason();
        if ((__this_lastFailedChargeReason_present || __that_lastFailedChargeReason_present) && (!__this_lastFailedChargeReason_present || !__that_lastFailedChargeReason_present || !this.lastFailedChargeReason.equals(that.lastFailedChargeReason))) {
            return false;
        }
        boolean __this_emailDomains_present = isSetEmailDomains();
        boolean __that_emailDomains_present = that.isSetEmailDomains();
        if ((__this_emailDomains_present || __that_emailDomains_present) && (!__this_emailDomains_present || !__that_emailDomains_present || !this.emailDomains.equals(that.emailDomains))) {
            return false;
        }
        boolean __this_maxActiveUsers_present = isSetMaxActiveUsers();
        boolean __that_maxActiveUsers_present = that.isSetMaxActiveUsers();
        if ((__this_maxActiveUsers_present || __that_maxActiveUsers_present) && (!__this_maxActiveUsers_present || !__that_maxActiveUsers_present || this.maxActiveUsers != that.maxActiveUsers)) {
            return false;
        }
        boolean __this_accountManager_present = isSetAccountManager();
        boolean __that_accountManager_present = that.isSetAccountManager();
        // Delegates to BusinessAccountManager.equals(), so the nested struct's own rules decide
        // this field.
        if ((__this_accountManager_present || __that_accountManager_present) && (!__this_accountManager_present || !__that_accountManager_present || !this.accountManager.equals(that.accountManager))) {
            return false;
        }
        // Like id, createdDate is compared by value with the flags ignored. An object whose
        // createdDate flag was lowered still passes this check against one holding the same number
        // with the flag set.
        boolean __this_createdDate_present = true;
        boolean __that_createdDate_present = true;
        if ((__this_createdDate_present || __that_createdDate_present) && (!__this_createdDate_present || !__that_createdDate_present || this.createdDate != that.createdDate)) {
            return false;
        }
        boolean __this_updatedDate_present = isSetUpdatedDate();
        boolean __that_updatedDate_present = that.isSetUpdatedDate();
        if ((__this_updatedDate_present || __that_updatedDate_present) && (!__this_updatedDate_present || !__that_updatedDate_present || this.updatedDate != that.updatedDate)) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for every instance, so equal objects trivially share a hash. Hash-based
     * collections then depend entirely on equals() to tell instances apart.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * Orders two records field by field in id order, returning at the first difference. A null
     * argument throws NullPointerException at getClass().
     */
    public int compareTo(Business business) {
        if (getClass().equals(business.getClass())) {
            int lastComparison;
            Business typedOther = business;
            // Presence is compared before values. Boolean false sorts before true, so a record
            // without the id flag comes first whatever the numbers; unset against set gives -1.
            lastComparison = Boolean.valueOf(isSetId()).compareTo(Boolean.valueOf(typedOther.isSetId()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            // Values are compared only when this side is set, which after the equal-presence check
            // above means both are.
            if (isSetId()) {
                // Numeric comparison of the two ints. Ids 3 and 5 give a negative result, which is
                // returned at once.
                lastComparison = TBaseHelper.compareTo(this.id, typedOther.id);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetName()).compareTo(Boolean.valueOf(typedOther.isSetName()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetName()) {
                // Strings compare through String.compareTo(), which is case-sensitive. alpha sorts
                // after Beta, because lowercase a has a higher char value than uppercase B.
                lastComparison = TBaseHelper.compareTo(this.name, typedOther.name);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetStatus()).compareTo(Boolean.valueOf(typedOther.isSetStatus()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetStatus()) {
                lastComparison = TBaseHelper.compareTo(this.status, typedOther.status);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetUri()).compareTo(Boolean.valueOf(typedOther.isSetUri()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetUri()) {
                lastComparison = TBaseHelper.compareTo(this.uri, typedOther.uri);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetContactName()).compareTo(Boolean.valueOf(typedOther.isSetContactName()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetContactName()) {
                lastComparison = TBaseHelper.compareTo(this.contactName, typedOther.contactName);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetContactPhone()).compareTo(Boolean.valueOf(typedOther.isSetContactPhone()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetContactPhone()) {
                lastComparison = TBaseHelper.compareTo(this.contactPhone, typedOther.contactPhone);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetContactEmail()).compareTo(Boolean.valueOf(typedOther.isSetContactEmail()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetContactEmail()) {
                lastComparison = TBaseHelper.compareTo(this.contactEmail, typedOther.contactEmail);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetBillingEmail()).compareTo(Boolean.valueOf(typedOther.isSetBillingEmail()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetBillingEmail()) {
                lastComparison = TBaseHelper.compareTo(this.billingEmail, typedOther.billingEmail);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetBillingType()).compareTo(Boolean.valueOf(typedOther.isSetBillingType()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetBillingType()) {
                lastComparison = TBaseHelper.compareTo(this.billingType, typedOther.billingType);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetCurrency()).compareTo(Boolean.valueOf(typedOther.isSetCurrency()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetCurrency()) {
                lastComparison = TBaseHelper.compareTo(this.currency, typedOther.currency);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetBillingProfileId()).compareTo(Boolean.valueOf(typedOther.isSetBillingProfileId()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetBillingProfileId()) {
                lastComparison = TBaseHelper.compareTo(this.billingProfileId, typedOther.billingProfileId);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetBillingExpiration()).compareTo(Boolean.valueOf(typedOther.isSetBillingExpiration()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetBillingExpiration()) {
                lastComparison = TBaseHelper.compareTo(this.billingExpiration, typedOther.billingExpiration);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetBillingAddress1()).compareTo(Boolean.valueOf(typedOther.isSetBillingAddress1()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetBillingAddress1()) {
                lastComparison = TBaseHelper.compareTo(this.billingAddress1, typedOther.billingAddress1);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetBillingAddress2()).compareTo(Boolean.valueOf(typedOther.isSetBillingAddress2()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetBillingAddress2()) {
                lastComparison = TBaseHelper.compareTo(this.billingAddress2, typedOther.billingAddress2);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetBillingCity()).compareTo(Boolean.valueOf(typedOther.isSetBillingCity()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetBillingCity()) {
                lastComparison = TBaseHelper.compareTo(this.billingCity, typedOther.billingCity);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetBillingState()).compareTo(Boolean.valueOf(typedOther.isSetBillingState()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetBillingState()) {
                lastComparison = TBaseHelper.compareTo(this.billingState, typedOther.billingState);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetBillingPostalCode()).compareTo(Boolean.valueOf(typedOther.isSetBillingPostalCode()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetBillingPostalCode()) {
                lastComparison = TBaseHelper.compareTo(this.billingPostalCode, typedOther.billingPostalCode);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetBillingCountry()).compareTo(Boolean.valueOf(typedOther.isSetBillingCountry()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetBillingCountry()) {
                lastComparison = TBaseHelper.compareTo(this.billingCountry, typedOther.billingCountry);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetNextPaymentDue()).compareTo(Boolean.valueOf(typedOther.isSetNextPaymentDue()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetNextPaymentDue()) {
                lastComparison = TBaseHelper.compareTo(this.nextPaymentDue, typedOther.nextPaymentDue);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetBillingLockUntil()).compareTo(Boolean.valueOf(typedOther.isSetBillingLockUntil()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetBillingLockUntil()) {
                lastComparison = TBaseHelper.compareTo(this.billingLockUntil, typedOther.billingLockUntil);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetBillingShardId()).compareTo(Boolean.valueOf(typedOther.isSetBillingShardId()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetBillingShardId()) {
                lastComparison = TBaseHelper.compareTo(this.billingShardId, typedOther.billingShardId);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetLastRequestedCharge()).compareTo(Boolean.valueOf(typedOther.isSetLastRequestedCharge()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetLastRequestedCharge()) {
                lastComparison = TBaseHelper.compareTo(this.lastRequestedCharge, typedOther.lastRequestedCharge);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetLastSuccessfulCharge()).compareTo(Boolean.valueOf(typedOther.isSetLastSuccessfulCharge()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetLastSuccessfulCharge()) {
                lastComparison = TBaseHelper.compareTo(this.lastSuccessfulCharge, typedOther.lastSuccessfulCharge);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetLastFailedCharge()).compareTo(Boolean.valueOf(typedOther.isSetLastFailedCharge()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetLastFailedCharge()) {
                lastComparison = TBaseHelper.compareTo(this.lastFailedCharge, typedOther.lastFailedCharge);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetLastFailedChargeReason()).compareTo(Boolean.valueOf(typedOther.isSetLastFailedChargeReason()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetLastFailedChargeReason()) {
                lastComparison = TBaseHelper.compareTo(this.lastFailedChargeReason, typedOther.lastFailedChargeReason);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetEmailDomains()).compareTo(Boolean.valueOf(typedOther.isSetEmailDomains()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetEmailDomains()) {
                lastComparison = TBaseHelper.compareTo(this.emailDomains, typedOther.emailDomains);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetMaxActiveUsers()).compareTo(Boolean.valueOf(typedOther.isSetMaxActiveUsers()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetMaxActiveUsers()) {
                lastComparison = TBaseHelper.compareTo(this.maxActiveUsers, typedOther.maxActiveUsers);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetAccountManager()).compareTo(Boolean.valueOf(typedOther.isSetAccountManager()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetAccountManager()) {
                // The nested struct is compared through its own compareTo(), so its ordering
                // applies here.
                lastComparison = TBaseHelper.compareTo(this.accountManager, typedOther.accountManager);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            // createdDate goes through its flag here, like every field in this method.
            lastComparison = Boolean.valueOf(isSetCreatedDate()).compareTo(Boolean.valueOf(typedOther.isSetCreatedDate()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetCreatedDate()) {
                lastComparison = TBaseHelper.compareTo(this.createdDate, typedOther.createdDate);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetUpdatedDate()).compareTo(Boolean.valueOf(typedOther.isSetUpdatedDate()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetUpdatedDate()) {
                lastComparison = TBaseHelper.compareTo(this.updatedDate, typedOther.updatedDate);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            // Every field tied in both presence and value.
            return 0;
        }
        // Reached only when the runtime classes differ, such as with a subclass. It then orders by
        // fully qualified class name.
        return getClass().getName().compareTo(business.getClass().getName());
    }

    /**
     * Thin wrapper over _Fields.findByThriftId(), so unknown ids yield null rather than an
     * exception.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Decodes one struct from iprot into this object. Fields are not reset first, so values absent
     * from the stream keep what this object held before; calling clear() beforehand gives a clean
     * decode. A repeated id overwrites the earlier value. Any TException from the protocol or from
     * validate() leaves the object partly filled.
     */
    public void read(TProtocol iprot) throws TException {
        // Consumes the struct header. Its name is not checked against STRUCT_DESC.
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // STOP is the terminator that write() emits through writeFieldStop().
            if (field.type == TType.STOP) {
                break;
            }
            // Dispatch is by numeric id alone. Each case accepts only the expected type code and
            // otherwise skips the value with TProtocolUtil.skip(), so a type change on the wire
            // drops that field instead of failing the read. validate() still catches a dropped
            // required field.
            switch (field.id) {
                case 1:
                    // A field with id 1 but any type other than I32 is consumed and
                    // dropped, leaving id unset, which validate() then rejects.
                    if (field.type != TType.I32) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // The flag must follow the assignment. A primitive read without
                        // setIdIsSet(true) would look absent and fail validate() at the end.
                        this.id = iprot.readI32();
                        setIdIsSet(true);
                        break;
                    }
                case 2:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // String fields need no flag, because the non-null value is their
                        // presence.
                        this.name = iprot.readString();
                        break;
                    }
                case 3:
                    if (field.type != TType.I32) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // The int is mapped through BusinessStatus.findByValue(). If that yields
                        // null, status stays absent and validate() rejects the struct at the end
                        // of read().
                        this.status = BusinessStatus.findByValue(iprot.readI32());
                        break;
                    }
                case 4:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.uri = iprot.readString();
                        break;
                    }
                case 5:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.contactName = iprot.readString();
                        break;
                    }
                case 6:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.contactPhone = iprot.readString();
                        break;
                    }
                case 7:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.contactEmail = iprot.readString();
                        break;
                    }
                case 8:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.billingEmail = iprot.readString();
                        break;
                    }
                case 9:
                    if (field.type != TType.I32) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // Uses the same mapping as status. A null result leaves billingType
                        // absent, and the struct then fails validation.
                        this.billingType = BusinessBillingType.findByValue(iprot.readI32());
                        break;
                    }
                case 10:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.currency = iprot.readString();
                        break;
                    }
                case 11:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.billingProfileId = iprot.readString();
                        break;
                    }
                case 12:
                    // All the timestamp-like fields use I64.
                    if (field.type != TType.I64) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.billingExpiration = iprot.readI64();
                        setBillingExpirationIsSet(true);
                        break;
                    }
                case 13:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.billingAddress1 = iprot.readString();
                        break;
                    }
                case 14:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.billingAddress2 = iprot.readString();
                        break;
                    }
                case 15:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.billingCity = iprot.readString();
                        break;
                    }
                case 16:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.billingState = iprot.readString();
                        break;
                    }
                case 17:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.billingPostalCode = iprot.readString();
                        break;
                    }
                case 18:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.billingCountry = iprot.readString();
                        break;
                    }
                case 19:
                    if (field.type != TType.I64) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.nextPaymentDue = iprot.readI64();
                        setNextPaymentDueIsSet(true);
                        break;
                    }
                case 20:
                    if (field.type != TType.I64) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.billingLockUntil = iprot.readI64();
                        setBillingLockUntilIsSet(true);
                        break;
                    }
                case 21:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.billingShardId = iprot.readString();
                        break;
                    }
                case 22:
                    if (field.type != TType.I64) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.lastRequestedCharge = iprot.readI64();
                        setLastRequestedChargeIsSet(true);
                        break;
                    }
                case 23:
                    if (field.type != TType.I64) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.lastSuccessfulCharge = iprot.readI64();
                        setLastSuccessfulChargeIsSet(true);
                        break;
                    }
                case 24:
                    if (field.type != TType.I64) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.lastFailedCharge = iprot.readI64();
                        setLastFailedChargeIsSet(true);
                        break;
                    }
                case 25:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.lastFailedChargeReason = iprot.readString();
                        break;
                    }
                case 26:
                    if (field.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.emailDomains = iprot.readString();
                        break;
                    }
                case 27:
                    if (field.type != TType.I32) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.maxActiveUsers = iprot.readI32();
                        setMaxActiveUsersIsSet(true);
                        break;
                    }
                case 28:
                    // A new BusinessAccountManager is built for every
                    // occurrence, so a repeated field 28 replaces the earlier object rather than
                    // merging into it.
                    if (field.type != TType.STRUCT) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.accountManager = new BusinessAccountManager();
                        this.accountManager.read(iprot);
                        break;
                    }
                case 29:
                    if (field.type != TType.I64) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // Sets the flag that validate() requires. A createdDate sent with a type
                        // other than I64 is skipped, and the read then fails.
                        this.createdDate = iprot.readI64();
                        setCreatedDateIsSet(true);
                        break;
                    }
                case 30:
                    if (field.type != TType.I64) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.updatedDate = iprot.readI64();
                        setUpdatedDateIsSet(true);
                        break;
                    }
                // Unknown ids are skipped whole, nested structs or containers included, so a
                // stream carrying fields this class does not know still decodes.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Runs after every field, skipped ones included, keeping the protocol in step with the
            // field framing.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // Validation comes after readStructEnd(), so the whole struct has been consumed even when
        // it throws. A caller reading a larger message is left at the next item, not in the middle
        // of this struct.
        validate();
    }

    /**
     * Encodes this object to oprot. validate() runs before anything is written, so a record
     * missing a required field throws TProtocolException with nothing sent. Fields go out by
     * ascending id, and optional ones only when present.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        // Written without its own presence check, because validate() has just confirmed the id
        // flag.
        oprot.writeFieldBegin(ID_FIELD_DESC);
        oprot.writeI32(this.id);
        oprot.writeFieldEnd();
        // validate() guarantees name is non-null, so this test passes after it. The same holds for
        // status, contactName, contactEmail, billingEmail, billingType, currency and
        // billingShardId below.
        if (this.name != null) {
            oprot.writeFieldBegin(NAME_FIELD_DESC);
            oprot.writeString(this.name);
            oprot.writeFieldEnd();
        }
        if (this.status != null) {
            oprot.writeFieldBegin(STATUS_FIELD_DESC);
            // The enum goes out as its getValue() int, the number read() maps back.
            oprot.writeI32(this.status.getValue());
            oprot.writeFieldEnd();
        }
        // isSetUri() is itself the null test, so an optional string is written exactly when it is
        // non-null.
        if (this.uri != null && isSetUri()) {
            oprot.writeFieldBegin(URI_FIELD_DESC);
            oprot.writeString(this.uri);
            oprot.writeFieldEnd();
        }
        if (this.contactName != null) {
            oprot.writeFieldBegin(CONTACT_NAME_FIELD_DESC);
            oprot.writeString(this.contactName);
            oprot.writeFieldEnd();
        }
        if (this.contactPhone != null && isSetContactPhone()) {
            oprot.writeFieldBegin(CONTACT_PHONE_FIELD_DESC);
            oprot.writeString(this.contactPhone);
            oprot.writeFieldEnd();
        }
        if (this.contactEmail != null) {
            oprot.writeFieldBegin(CONTACT_EMAIL_FIELD_DESC);
            oprot.writeString(this.contactEmail);
            oprot.writeFieldEnd();
        }
        if (this.billingEmail != null) {
            oprot.writeFieldBegin(BILLING_EMAIL_FIELD_DESC);
            oprot.writeString(this.billingEmail);
            oprot.writeFieldEnd();
        }
        if (this.billingType != null) {
            oprot.writeFieldBegin(BILLING_TYPE_FIELD_DESC);
            oprot.writeI32(this.billingType.getValue());
            oprot.writeFieldEnd();
        }
        if (this.currency != null) {
            oprot.writeFieldBegin(CURRENCY_FIELD_DESC);
            oprot.writeString(this.currency);
            oprot.writeFieldEnd();
        }
        if (this.billingProfileId != null && isSetBillingProfileId()) {
            oprot.writeFieldBegin(BILLING_PROFILE_ID_FIELD_DESC);
            oprot.writeString(this.billingProfileId);
            oprot.writeFieldEnd();
        }
        // Optional primitives depend on the flag alone. A value left behind by
        // unsetBillingExpiration() is not written.
        if (isSetBillingExpiration()) {
            oprot.writeFieldBegin(BILLING_EXPIRATION_FIELD_DESC);
            oprot.writeI64(this.billingExpiration);
            oprot.writeFieldEnd();
        }
        if (this.billingAddress1 != null && isSetBillingAddress1()) {
            oprot.writeFieldBegin(BILLING_ADDRESS1_FIELD_DESC);
            oprot.writeString(this.billingAddress1);
            oprot.writeFieldEnd();
        }
        if (this.billingAddress2 != null && isSetBillingAddress2()) {
            oprot.writeFieldBegin(BILLING_ADDRESS2_FIELD_DESC);
            oprot.writeString(this.billingAddress2);
            oprot.writeFieldEnd();
        }
        if (this.billingCity != null && isSetBillingCity()) {
            oprot.writeFieldBegin(BILLING_CITY_FIELD_DESC);
            oprot.writeString(this.billingCity);
            oprot.writeFieldEnd();
        }
        if (this.billingState != null && isSetBillingState()) {
            oprot.writeFieldBegin(BILLING_STATE_FIELD_DESC);
            oprot.writeString(this.billingState);
            oprot.writeFieldEnd();
        }
        if (this.billingPostalCode != null && isSetBillingPostalCode()) {
            oprot.writeFieldBegin(BILLING_POSTAL_CODE_FIELD_DESC);
            oprot.writeString(this.billingPostalCode);
            oprot.writeFieldEnd();
        }
        if (this.billingCountry != null && isSetBillingCountry()) {
            oprot.writeFieldBegin(BILLING_COUNTRY_FIELD_DESC);
            oprot.writeString(this.billingCountry);
            oprot.writeFieldEnd();
        }
        if (isSetNextPaymentDue()) {
            oprot.writeFieldBegin(NEXT_PAYMENT_DUE_FIELD_DESC);
            oprot.writeI64(this.nextPaymentDue);
            oprot.writeFieldEnd();
        }
        if (isSetBillingLockUntil()) {
            oprot.writeFieldBegin(BILLING_LOCK_UNTIL_FIELD_DESC);
            oprot.writeI64(this.billingLockUntil);
            oprot.writeFieldEnd();
        }
        if (this.billingShardId != null) {
            oprot.writeFieldBegin(BILLING_SHARD_ID_FIELD_DESC);
            oprot.writeString(this.billingShardId);
            oprot.writeFieldEnd();
        }
        if (isSetLastRequestedCharge()) {
            oprot.writeFieldBegin(LAST_REQUESTED_CHARGE_FIELD_DESC);
            oprot.writeI64(this.lastRequestedCharge);
            oprot.writeFieldEnd();
        }
        if (isSetLastSuccessfulCharge()) {
            oprot.writeFieldBegin(LAST_SUCCESSFUL_CHARGE_FIELD_DESC);
            oprot.writeI64(this.lastSuccessfulCharge);
            oprot.writeFieldEnd();
        }
        if (isSetLastFailedCharge()) {
            oprot.writeFieldBegin(LAST_FAILED_CHARGE_FIELD_DESC);
            oprot.writeI64(this.lastFailedCharge);
            oprot.writeFieldEnd();
        }
        if (this.lastFailedChargeReason != null && isSetLastFailedChargeReason()) {
            oprot.writeFieldBegin(LAST_FAILED_CHARGE_REASON_FIELD_DESC);
            oprot.writeString(this.lastFailedChargeReason);
            oprot.writeFieldEnd();
        }
        if (this.emailDomains != null && isSetEmailDomains()) {
            oprot.writeFieldBegin(EMAIL_DOMAINS_FIELD_DESC);
            oprot.writeString(this.emailDomains);
            oprot.writeFieldEnd();
        }
        if (isSetMaxActiveUsers()) {
            oprot.writeFieldBegin(MAX_ACTIVE_USERS_FIELD_DESC);
            oprot.writeI32(this.maxActiveUsers);
            oprot.writeFieldEnd();
        }
        // The nested struct encodes itself between this field's begin and end calls.
        if (this.accountManager != null && isSetAccountManager()) {
            oprot.writeFieldBegin(ACCOUNT_MANAGER_FIELD_DESC);
            this.accountManager.write(oprot);
            oprot.writeFieldEnd();
        }
        // Emitted unconditionally like id, because validate() has confirmed its flag.
        oprot.writeFieldBegin(CREATED_DATE_FIELD_DESC);
        oprot.writeI64(this.createdDate);
        oprot.writeFieldEnd();
        if (isSetUpdatedDate()) {
            oprot.writeFieldBegin(UPDATED_DATE_FIELD_DESC);
            oprot.writeI64(this.updatedDate);
            oprot.writeFieldEnd();
        }
        // Writes the STOP marker that ends read()'s field loop. Without it, a reader would run on
        // into whatever follows.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Checks the required fields in declaration order and throws for the first one missing, so
     * only one problem is reported per call. This is the same set marked REQUIRED in
     * metaDataMap. The message embeds toString(), so every present field, contact and billing
     * details included, ends up in the exception text.
     */
    public void validate() throws TException {
        // The checks run in this order, so the message names the earliest missing field. On a
        // fresh Business the first check fires and reports id; after setId(1), the next call
        // reports name. Optional fields such as uri are not checked.
        if (!isSetId()) {
            throw new TProtocolException("Required field 'id' is unset! Struct:" + toString());
        } else if (!isSetName()) {
            throw new TProtocolException("Required field 'name' is unset! Struct:" + toString());
        } else if (!isSetStatus()) {
            throw new TProtocolException("Required field 'status' is unset! Struct:" + toString());
        } else if (!isSetContactName()) {
            throw new TProtocolException("Required field 'contactName' is unset! Struct:" + toString());
        } else if (!isSetContactEmail()) {
            throw new TProtocolException("Required field 'contactEmail' is unset! Struct:" + toString());
        } else if (!isSetBillingEmail()) {
            throw new TProtocolException("Required field 'billingEmail' is unset! Struct:" + toString());
        } else if (!isSetBillingType()) {
            throw new TProtocolException("Required field 'billingType' is unset! Struct:" + toString());
        } else if (!isSetCurrency()) {
            throw new TProtocolException("Required field 'currency' is unset! Struct:" + toString());
        } else if (!isSetBillingShardId()) {
            throw new TProtocolException("Required field 'billingShardId' is unset! Struct:" + toString());
        } else if (!isSetCreatedDate()) {
            throw new TProtocolException("Required field 'createdDate' is unset! Struct:" + toString());
        }
    }

    /**
     * Builds Business(...) with required fields listed whether null or not, and optional ones only
     * when present. A fresh object prints Business(id:0, name:null, status:null, contactName:null,
     * contactEmail:null, billingEmail:null, billingType:null, currency:null, billingShardId:null,
     * createdDate:0).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("Business(");
        sb.append("id:");
        // id prints its stored number whether or not the flag is set.
        sb.append(this.id);
        // first is false from here on, so a comma separator precedes every field printed after id.
        boolean first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("name:");
        if (this.name == null) {
            sb.append("null");
        } else {
            sb.append(this.name);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("status:");
        if (this.status == null) {
            sb.append("null");
        } else {
            sb.append(this.status);
        }
        first = false;
        // Optional entries sit inside their presence test, so a missing uri adds nothing, not even
        // a separator.
        if (isSetUri()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("uri:");
            if (this.uri == null) {
                sb.append("null");
            } else {
                sb.append(this.uri);
            }
            first = false;
        }
        if (!first) {
            sb.append(", ");
        }
        sb.append("contactName:");
        if (this.contactName == null) {
            sb.append("null");
        } else {
            sb.append(this.contactName);
        }
        first = false;
        if (isSetContactPhone()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("contactPhone:");
            if (this.contactPhone == null) {
                sb.append("null");
            } else {
                sb.append(this.contactPhone);
            }
            first = false;
        }
        if (!first) {
            sb.append(", ");
        }
        sb.append("contactEmail:");
        if (this.contactEmail == null) {
            sb.append("null");
        } else {
            sb.append(this.contactEmail);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("billingEmail:");
        if (this.billingEmail == null) {
            sb.append("null");
        } else {
            sb.append(this.billingEmail);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("billingType:");
        if (this.billingType == null) {
            sb.append("null");
        } else {
            sb.append(this.billingType);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("currency:");
        if (this.currency == null) {
            sb.append("null");
        } else {
            sb.append(this.currency);
        }
        first = false;
        if (isSetBillingProfileId()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("billingProfileId:");
            if (this.billingProfileId == null) {
                sb.append("null");
            } else {
                sb.append(this.billingProfileId);
            }
            first = false;
        }
        // Optional primitives print only while their flag is set. A number kept after an unset
        // call stays hidden here.
        if (isSetBillingExpiration()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("billingExpiration:");
            sb.append(this.billingExpiration);
            first = false;
        }
        if (isSetBillingAddress1()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("billingAddress1:");
            if (this.billingAddress1 == null) {
                sb.append("null");
            } else {
                sb.append(this.billingAddress1);
            }
            first = false;
        }
        if (isSetBillingAddress2()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("billingAddress2:");
            if (this.billingAddress2 == null) {
                sb.append("null");
            } else {
                sb.append(this.billingAddress2);
            }
            first = false;
        }
        if (isSetBillingCity()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("billingCity:");
            if (this.billingCity == null) {
                sb.append("null");
            } else {
                sb.append(this.billingCity);
            }
            first = false;
        }
        if (isSetBillingState()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("billingState:");
            if (this.billingState == null) {
                sb.append("null");
            } else {
                sb.append(this.billingState);
            }
            first = false;
        }
        if (isSetBillingPostalCode()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("billingPostalCode:");
            if (this.billingPostalCode == null) {
                sb.append("null");
            } else {
                sb.append(this.billingPostalCode);
            }
            first = false;
        }
        if (isSetBillingCountry()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("billingCountry:");
            if (this.billingCountry == null) {
                sb.append("null");
            } else {
                sb.append(this.billingCountry);
            }
            first = false;
        }
        if (isSetNextPaymentDue()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("nextPaymentDue:");
            sb.append(this.nextPaymentDue);
            first = false;
        }
        if (isSetBillingLockUntil()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("billingLockUntil:");
            sb.append(this.billingLockUntil);
            first = false;
        }
        // billingShardId is required, so it prints even when null.
        if (!first) {
            sb.append(", ");
        }
        sb.append("billingShardId:");
        if (this.billingShardId == null) {
            sb.append("null");
        } else {
            sb.append(this.billingShardId);
        }
        first = false;
        if (isSetLastRequestedCharge()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("lastRequestedCharge:");
            sb.append(this.lastRequestedCharge);
            first = false;
        }
        if (isSetLastSuccessfulCharge()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("lastSuccessfulCharge:");
            sb.append(this.lastSuccessfulCharge);
            first = false;
        }
        if (isSetLastFailedCharge()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("lastFailedCharge:");
            sb.append(this.lastFailedCharge);
            first = false;
        }
        if (isSetLastFailedChargeReason()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("lastFailedChargeReason:");
            if (this.lastFailedChargeReason == null) {
                sb.append("null");
            } else {
                sb.append(this.lastFailedChargeReason);
            }
            first = false;
        }
        if (isSetEmailDomains()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("emailDomains:");
            if (this.emailDomains == null) {
                sb.append("null");
            } else {
                sb.append(this.emailDomains);
            }
            first = false;
        }
        if (isSetMaxActiveUsers()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("maxActiveUsers:");
            sb.append(this.maxActiveUsers);
            first = false;
        }
        if (isSetAccountManager()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("accountManager:");
            if (this.accountManager == null) {
                sb.append("null");
            } else {
                // The nested struct contributes its own toString() output.
                sb.append(this.accountManager);
            }
            first = false;
        }
        if (!first) {
            sb.append(", ");
        }
        // createdDate prints its stored number unconditionally, like id.
        sb.append("createdDate:");
        sb.append(this.createdDate);
        first = false;
        // updatedDate comes last and only when flagged. Nothing follows it, so first is not
        // updated here.
        if (isSetUpdatedDate()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("updatedDate:");
            sb.append(this.updatedDate);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Returns an independent record through the copy constructor. String, status and billingType
     * references are shared, while accountManager is rebuilt as a new instance.
     */
    public Business deepCopy() {
        return new Business(this);
    }

    /**
     * Returns every field to its freshly constructed state: flags lowered and values zeroed or
     * nulled. Afterwards validate() fails on id until the required fields are set again, which
     * makes clear() the starting point for reusing an instance with read().
     */
    public void clear() {
        setIdIsSet(false);
        this.id = 0;
        this.name = null;
        this.status = null;
        this.uri = null;
        this.contactName = null;
        this.contactPhone = null;
        this.contactEmail = null;
        this.billingEmail = null;
        this.billingType = null;
        this.currency = null;
        this.billingProfileId = null;
        setBillingExpirationIsSet(false);
        this.billingExpiration = 0;
        this.billingAddress1 = null;
        this.billingAddress2 = null;
        this.billingCity = null;
        this.billingState = null;
        this.billingPostalCode = null;
        this.billingCountry = null;
        setNextPaymentDueIsSet(false);
        this.nextPaymentDue = 0;
        setBillingLockUntilIsSet(false);
        this.billingLockUntil = 0;
        this.billingShardId = null;
        setLastRequestedChargeIsSet(false);
        this.lastRequestedCharge = 0;
        setLastSuccessfulChargeIsSet(false);
        this.lastSuccessfulCharge = 0;
        setLastFailedChargeIsSet(false);
        this.lastFailedCharge = 0;
        this.lastFailedChargeReason = null;
        this.emailDomains = null;
        setMaxActiveUsersIsSet(false);
        this.maxActiveUsers = 0;
        this.accountManager = null;
        setCreatedDateIsSet(false);
        this.createdDate = 0;
        setUpdatedDateIsSet(false);
        this.updatedDate = 0;
    }

    /**
     * Leaves every field absent: object fields null and all ten flags false. validate() fails
     * until the required fields are supplied.
     */
    public Business() {
    }

    /**
     * Takes exactly the ten fields validate() requires and raises the id and createdDate flags.
     * Object arguments are stored as given, so a null one leaves that field absent and write()
     * will throw.
     */
    public Business(int id, String name, BusinessStatus status, String contactName, String contactEmail, String billingEmail, BusinessBillingType billingType, String currency, String billingShardId, long createdDate) {
        // The no-argument constructor body is empty. __isset_vector is allocated by its field
        // initializer either way.
        this();
        this.id = id;
        setIdIsSet(true);
        this.name = name;
        this.status = status;
        this.contactName = contactName;
        this.contactEmail = contactEmail;
        this.billingEmail = billingEmail;
        this.billingType = billingType;
        this.currency = currency;
        this.billingShardId = billingShardId;
        this.createdDate = createdDate;
        setCreatedDateIsSet(true);
    }

    /**
     * Copies other field by field. A null other throws NullPointerException at the first
     * statement.
     */
    public Business(Business other) {
        // Presence flags are copied first and in bulk, so every primitive below arrives with its
        // flag already matching other's.
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        // Primitives are copied unconditionally, including numbers behind a lowered flag, so
        // getters on the copy return the same values as on other.
        this.id = other.id;
        // Object fields are copied only when present. An absent one stays null, which is what
        // absence means for them.
        if (other.isSetName()) {
            this.name = other.name;
        }
        if (other.isSetStatus()) {
            this.status = other.status;
        }
        if (other.isSetUri()) {
            this.uri = other.uri;
        }
        if (other.isSetContactName()) {
            this.contactName = other.contactName;
        }
        if (other.isSetContactPhone()) {
            this.contactPhone = other.contactPhone;
        }
        if (other.isSetContactEmail()) {
            this.contactEmail = other.contactEmail;
        }
        if (other.isSetBillingEmail()) {
            this.billingEmail = other.billingEmail;
        }
        if (other.isSetBillingType()) {
            this.billingType = other.billingType;
        }
        if (other.isSetCurrency()) {
            this.currency = other.currency;
        }
        if (other.isSetBillingProfileId()) {
            this.billingProfileId = other.billingProfileId;
        }
        this.billingExpiration = other.billingExpiration;
        if (other.isSetBillingAddress1()) {
            this.billingAddress1 = other.billingAddress1;
        }
        if (other.isSetBillingAddress2()) {
            this.billingAddress2 = other.billingAddress2;
        }
        if (other.isSetBillingCity()) {
            this.billingCity = other.billingCity;
        }
        if (other.isSetBillingState()) {
            this.billingState = other.billingState;
        }
        if (other.isSetBillingPostalCode()) {
            this.billingPostalCode = other.billingPostalCode;
        }
        if (other.isSetBillingCountry()) {
            this.billingCountry = other.billingCountry;
        }
        this.nextPaymentDue = other.nextPaymentDue;
        this.billingLockUntil = other.billingLockUntil;
        if (other.isSetBillingShardId()) {
            this.billingShardId = other.billingShardId;
        }
        this.lastRequestedCharge = other.lastRequestedCharge;
        this.lastSuccessfulCharge = other.lastSuccessfulCharge;
        this.lastFailedCharge = other.lastFailedCharge;
        if (other.isSetLastFailedChargeReason()) {
            this.lastFailedChargeReason = other.lastFailedChargeReason;
        }
        if (other.isSetEmailDomains()) {
            this.emailDomains = other.emailDomains;
        }
        this.maxActiveUsers = other.maxActiveUsers;
        if (other.isSetAccountManager()) {
            // Built through BusinessAccountManager's copy constructor, so the copy holds a
            // different BusinessAccountManager object from other.
            this.accountManager = new BusinessAccountManager(other.accountManager);
        }
        this.createdDate = other.createdDate;
        this.updatedDate = other.updatedDate;
    }

    static {
        // Field metadata used by Thrift's reflective helpers. The enum fields keep type code 16, the
        // code older Thrift versions gave ENUM. "Timestamp" is the typedef name recorded for the
        // i64 time fields.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
        // Each entry records wire name, requirement level and value type. Ten entries are
        // REQUIRED, matching the checks in validate(), and the other twenty are OPTIONAL.
        tmpMap.put(_Fields.ID, new FieldMetaData("id", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.I32)));
        tmpMap.put(_Fields.NAME, new FieldMetaData("name", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.STATUS, new FieldMetaData("status", TFieldRequirementType.REQUIRED, new EnumMetaData((byte) 16, BusinessStatus.class)));
        tmpMap.put(_Fields.URI, new FieldMetaData("uri", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.CONTACT_NAME, new FieldMetaData("contactName", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.CONTACT_PHONE, new FieldMetaData("contactPhone", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.CONTACT_EMAIL, new FieldMetaData("contactEmail", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.BILLING_EMAIL, new FieldMetaData("billingEmail", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.BILLING_TYPE, new FieldMetaData("billingType", TFieldRequirementType.REQUIRED, new EnumMetaData((byte) 16, BusinessBillingType.class)));
        tmpMap.put(_Fields.CURRENCY, new FieldMetaData("currency", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.BILLING_PROFILE_ID, new FieldMetaData("billingProfileId", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.BILLING_EXPIRATION, new FieldMetaData("billingExpiration", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64, "Timestamp")));
        tmpMap.put(_Fields.BILLING_ADDRESS1, new FieldMetaData("billingAddress1", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.BILLING_ADDRESS2, new FieldMetaData("billingAddress2", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.BILLING_CITY, new FieldMetaData("billingCity", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.BILLING_STATE, new FieldMetaData("billingState", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.BILLING_POSTAL_CODE, new FieldMetaData("billingPostalCode", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.BILLING_COUNTRY, new FieldMetaData("billingCountry", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.NEXT_PAYMENT_DUE, new FieldMetaData("nextPaymentDue", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64, "Timestamp")));
        tmpMap.put(_Fields.BILLING_LOCK_UNTIL, new FieldMetaData("billingLockUntil", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64, "Timestamp")));
        tmpMap.put(_Fields.BILLING_SHARD_ID, new FieldMetaData("billingShardId", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.LAST_REQUESTED_CHARGE, new FieldMetaData("lastRequestedCharge", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64, "Timestamp")));
        tmpMap.put(_Fields.LAST_SUCCESSFUL_CHARGE, new FieldMetaData("lastSuccessfulCharge", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64, "Timestamp")));
        tmpMap.put(_Fields.LAST_FAILED_CHARGE, new FieldMetaData("lastFailedCharge", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64, "Timestamp")));
        tmpMap.put(_Fields.LAST_FAILED_CHARGE_REASON, new FieldMetaData("lastFailedChargeReason", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.EMAIL_DOMAINS, new FieldMetaData("emailDomains", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.MAX_ACTIVE_USERS, new FieldMetaData("maxActiveUsers", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
        // StructMetaData names BusinessAccountManager as the nested type, so reflective helpers
        // can descend into it.
        tmpMap.put(_Fields.ACCOUNT_MANAGER, new FieldMetaData("accountManager", TFieldRequirementType.OPTIONAL, new StructMetaData(TType.STRUCT, BusinessAccountManager.class)));
        // REQUIRED here must match the createdDate check in validate(). Changing one without
        // the other makes the metadata disagree with what is enforced.
        tmpMap.put(_Fields.CREATED_DATE, new FieldMetaData("createdDate", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.I64, "Timestamp")));
        tmpMap.put(_Fields.UPDATED_DATE, new FieldMetaData("updatedDate", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64, "Timestamp")));
        // Wrapped as unmodifiable before publication, so a put() on metaDataMap throws
        // UnsupportedOperationException.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map in FieldMetaData's class-keyed registry, from which
        // FieldMetaData.getStructMetaDataMap(Business.class) returns it. This runs once, when the
        // class initializes.
        FieldMetaData.addStructMetaDataMap(Business.class, metaDataMap);
    }
}
