// Part of the small working replacement for the Freshchat SDK: the chat user's details.
package com.freshchat.consumer.sdk;

public class FreshchatUser implements Cloneable {
    public String firstName;
    public String lastName;
    public String email;
    public String phoneCountryCode;
    public String phone;
    String restoreId;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
    }

    public String getRestoreId() {
        return restoreId;
    }

    FreshchatUser copy() {
        try {
            return (FreshchatUser) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
