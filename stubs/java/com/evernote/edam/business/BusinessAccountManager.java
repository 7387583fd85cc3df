/*
 * Stand-in for the Evernote business API's BusinessAccountManager thrift struct, which this
 * project does not hold. Written from Business.java's calls alone (new, copy constructor, read,
 * write, equals, compareTo, toString); Business.java names none of its fields, so it has none and
 * read() skips whatever fields a peer sends.
 */
package com.evernote.edam.business;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class BusinessAccountManager implements TBase<BusinessAccountManager, BusinessAccountManager._Fields>, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("BusinessAccountManager");

    public enum _Fields implements TFieldIdEnum {
        ;

        public short getThriftFieldId() {
            throw new IllegalStateException();
        }

        public String getFieldName() {
            throw new IllegalStateException();
        }
    }

    public BusinessAccountManager() {
    }

    public BusinessAccountManager(BusinessAccountManager other) {
    }

    public BusinessAccountManager deepCopy() {
        return new BusinessAccountManager(this);
    }

    public void clear() {
    }

    public _Fields fieldForId(int fieldId) {
        return null;
    }

    public boolean isSet(_Fields field) {
        throw new IllegalArgumentException();
    }

    public Object getFieldValue(_Fields field) {
        throw new IllegalArgumentException();
    }

    public void setFieldValue(_Fields field, Object value) {
        throw new IllegalArgumentException();
    }

    /**
     * This skips and drops every field a peer sends, because no field is declared. A generated
     * Thrift struct stores the fields it declares and skips only unknown ones.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == (byte) 0) {
                break;
            }
            TProtocolUtil.skip(iprot, field.type);
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public boolean equals(Object that) {
        return that instanceof BusinessAccountManager;
    }

    public int hashCode() {
        return 0;
    }

    public int compareTo(BusinessAccountManager other) {
        return getClass().getName().compareTo(other.getClass().getName());
    }

    public String toString() {
        return "BusinessAccountManager()";
    }
}
