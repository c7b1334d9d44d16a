// Stand-in for the ChatKit library (com.stfalcon.chatkit) IUser.
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
