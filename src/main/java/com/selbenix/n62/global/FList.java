package com.selbenix.n62.global;

/** 设备列表: the account's camera list; the app builds it when the account starts and keeps no cameras yet. */
public class FList
{
}
