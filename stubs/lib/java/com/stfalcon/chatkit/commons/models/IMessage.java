// Stand-in for the ChatKit library (com.stfalcon.chatkit) IMessage.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
