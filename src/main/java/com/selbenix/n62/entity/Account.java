/*
 * Plain holder for the camera account; its fields are read and written directly.
 */
package com.selbenix.n62.entity;

/** 监控账户: the signed-in camera account */
public class Account
{
    public String three_number;
    public String phone;
    public String email;
    public String sessionId;
    public String rCode1;
    public String rCode2;
    public String countryCode;
}
