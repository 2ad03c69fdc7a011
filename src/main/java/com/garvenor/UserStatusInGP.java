/*
 * Reports whether the device holds at least one Google account, looking accounts up through
 * AccountManager only when the GET_ACCOUNTS permission has been granted.
 */
package com.garvenor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class UserStatusInGP
{
    public boolean isUserLoginedToGP(Activity activity)
    {
        // Starts as true, so a denied permission returns true without any account lookup.
        boolean isUserAccExist = true;
        AccountManager accountManager = AccountManager.get(activity);

        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)
        {
            // ищем все гугловые аккаунты и возвращаем true если хоть один есть
            Account[] accounts = accountManager.getAccountsByType("com.google");

            // A null array and an empty array both count as no account.
            if(accounts == null || accounts.length <= 0 )
                isUserAccExist = false;
        }

        return isUserAccExist;
    }
}
