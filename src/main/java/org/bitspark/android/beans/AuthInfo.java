/*
 * Plain data for the logged-in account: the service it belongs to and the user's name, status and
 * end time, held in public fields with no logic.
 */
package org.bitspark.android.beans;

public class AuthInfo {
    public Service service;
    public User user;

    public static class Service {
        public String name;
        public String reseller;
        public int type;
        public String telephone;
        public String website;
    }

    public static class User {
        public String user_name;
        /**
         * LoginTest expects the account page to show -1 as Registered.
         */
        public int user_status;
        public long EndTime;
    }
}
