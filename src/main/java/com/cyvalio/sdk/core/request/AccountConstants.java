package com.cyvalio.sdk.core.request;

/**
 * Values written into saved account records (AccountDbHelper.AccountRecord).
 */
public class AccountConstants {

    /** AccountRecord.source of an account saved by this SDK's own login (ChannelType.SDK) */
    public static final int ACCOUNT_SOURCE = 1;
}
