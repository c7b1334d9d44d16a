/*
 * Binds the chat_messages_layout layout. inflate builds the tree and passes its LinearLayout root
 * to bind, which finds a MessageInput, a MessagesList, an ImageView and a SimpleTopBar by id. bind
 * fails with a NullPointerException naming the first id that returns null. This class only locates
 * the views; all setup of the ChatKit MessageInput and MessagesList is left to callers.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class ChatMessagesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The ChatKit types are checked only by the implicit cast at the assignment in bind; an id
   * placed on a different widget type throws ClassCastException there.
   */
  @NonNull
  public final MessageInput inputView;

  @NonNull
  public final MessagesList messageList;

  @NonNull
  public final ImageView quickMessagesIcon;

  @NonNull
  public final SimpleTopBar topBar;

  private ChatMessagesLayoutBinding(@NonNull LinearLayout rootView, @NonNull MessageInput inputView,
      @NonNull MessagesList messageList, @NonNull ImageView quickMessagesIcon,
      @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.inputView = inputView;
    this.messageList = messageList;
    this.quickMessagesIcon = quickMessagesIcon;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMessagesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMessagesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view stays the layout root, which bind needs; a true
    // attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.chat_messages_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMessagesLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.inputView;
      MessageInput inputView = rootView.findViewById(id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.messageList;
      MessagesList messageList = rootView.findViewById(id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.quickMessagesIcon;
      ImageView quickMessagesIcon = rootView.findViewById(id);
      if (quickMessagesIcon == null) {
        break missingId;
      }

      id = R.id.topBar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout.
      return new ChatMessagesLayoutBinding((LinearLayout) rootView, inputView, messageList,
          quickMessagesIcon, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
