/*
 * Checks the generated Thrift Business struct in two ways. A full binary-protocol round trip must
 * keep every set field and leave unset optionals unset. Validation must reject a struct missing a
 * required field when it is validated, written or read back. The write and read helpers wrap
 * TSerializer and TDeserializer with the same binary protocol factory, so both tests share one
 * wire format.
 */
package com.evernote.edam.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.junit.Test;

public class BusinessTest {
    /**
     * Sets only the constructor's fields; the round-trip test adds optional fields on top, and the
     * unset checks there depend on the rest staying unset.
     */
    private static Business business() {
        return new Business(7, "Acme", BusinessStatus.ACTIVE, "Ann", "ann@acme.example", "bill@acme.example",
                BusinessBillingType.INVOICE, "USD", "shard1", 1000L);
    }

    private static byte[] write(Business business) throws TException {
        return new TSerializer(new TBinaryProtocol.Factory()).serialize(business);
    }

    private static Business read(byte[] bytes) throws TException {
        Business business = new Business();
        new TDeserializer(new TBinaryProtocol.Factory()).deserialize(business, bytes);
        return business;
    }

    @Test
    public void survivesThriftWriteAndRead() throws TException {
        Business sent = business();
        sent.setBillingExpiration(2000L);
        sent.setMaxActiveUsers(25);
        sent.setAccountManager(new BusinessAccountManager());
        Business got = read(write(sent));
        // Relies on the struct's field-by-field equality, so any field lost or altered on the wire
        // fails here; the checks after it pin single values and set flags.
        assertEquals(sent, got);
        assertEquals(BusinessStatus.ACTIVE, got.getStatus());
        assertEquals(25, got.getMaxActiveUsers());
        assertTrue(got.isSetAccountManager());
        assertFalse(got.isSetUri());
        assertFalse(got.isSetUpdatedDate());
    }

    @Test
    public void validateRefusesMissingRequiredField() throws TException {
        Business business = business();
        business.unsetCurrency();
        TProtocolException e = assertThrows(TProtocolException.class, business::validate);
        assertTrue(e.getMessage().startsWith("Required field 'currency' is unset!"));
        // Serializing runs the same required-field check, so an incomplete struct can't even be
        // written.
        assertThrows(TProtocolException.class, () -> write(business));

        // A status number no constant carries reads as unset, so read() refuses the struct.
        byte[] bytes = write(business());
        // Looks for a binary-protocol field header: type byte 8 (i32) followed by the two-byte id
        // 3. The i32 value follows big-endian in the next four bytes, so i + 6 is its low byte.
        // The bound keeps that index inside the array, and the message checked below shows this
        // field is status.
        for (int i = 0; i + 6 < bytes.length; i++) {
            if (bytes[i] == 8 && bytes[i + 1] == 0 && bytes[i + 2] == 3) {
                bytes[i + 6] = 99;
            }
        }
        e = assertThrows(TProtocolException.class, () -> read(bytes));
        assertTrue(e.getMessage().startsWith("Required field 'status' is unset!"));
    }
}
