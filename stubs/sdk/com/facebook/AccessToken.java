// Stand-in for the Facebook SDK: the signed-in account's token; it carries the account itself.
package com.facebook;

/**
 * Holds profile fields and no token string, unlike Facebook's token.
 */
public class AccessToken {
    final String id;
    final String name;
    final String firstName;
    final String lastName;
    final String email;

    AccessToken(String id, String name, String firstName, String lastName, String email) {
        this.id = id;
        this.name = name;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }
}
