/*
 * Packs phone, QQ and email into one string of the form "phone:…!qq:…!email:…" and reads it back
 * with parse, which reverses toString when no value contains "!".
 */
package com.cyvalio.sdk.core.model;

public class ContactInfo {
    public String phone = "";
    public String qq = "";
    public String email = "";
    
    public ContactInfo() {
    }
    
    public ContactInfo(String phone, String qq, String email) {
        this.phone = phone;
        this.qq = qq;
        this.email = email;
    }
    
    public static ContactInfo parse(String contactJson) {
        ContactInfo contact = new ContactInfo();
        if (contactJson == null || contactJson.equals("")) {
            return contact;
        }
        
        // Exactly three fields are required; for example "phone:1!qq:2" splits into two parts and
        // leaves all fields empty. replace removes a label wherever it appears in the field, not
        // only at the start.
        String[] fields = contactJson.split("!");
        if (fields.length == 3) {
            contact.phone = fields[0].replace("phone:", "");
            contact.qq = fields[1].replace("qq:", "");
            contact.email = fields[2].replace("email:", "");
        }
        
        return contact;
    }
    
    @Override
    public String toString() {
        return "phone:" + phone + "!qq:" + qq + "!email:" + email;
    }
}
