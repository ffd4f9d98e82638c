/*
 * Sends and receives chat messages over UDP through one DatagramSocket that is created lazily.
 * When the activity is created it sends a packet with an empty message and then waits on a
 * background thread for replies, logging each one. Tapping the send icon sends the edited text on
 * another background thread and then clears the field on the UI thread. Both packets use the same
 * binary layout, and closing the socket in onDestroy ends the receive thread.
 */
package com.ixvelix.swipe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.widget.ExtendedEditText;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SaqibDumyActivity extends MainActivity implements View.OnClickListener {
    //region FIELDS
    public static final String TAG = "SaqibDumyActivity";
    /**
     * Address of the datagram server; together with port 30000 it is the destination of every
     * packet.
     */
    private final String IP_HOST = "203.0.113.10";
    /**
     * Shared by the sending and receiving threads, and created only through getDatagramSocket.
     */
    private DatagramSocket socket;
    private ImageView imgChatActionSendTxt;
    private ExtendedEditText editTxtToSend;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saqib_dumy_chat);
        getImgActionSendTxt().setOnClickListener(this);
        // The send has to happen before any reply can arrive, because the receive loop below runs
        // on the same socket.
        callSocketWS();
    }

    //region OVERRIDE
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_chat_action_send_txt:
                sendTextToSocket();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the socket makes the receive loop's receive throw, which ends its thread.
        if (socket != null)
            socket.close();
        super.onDestroy();
    }

//endregion

    //region AUXILIAR METHODS
    private void callSocketWS() {
        Application.getInstance().runThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int i = 0;
                    // The second order() call overrides the first, so each 4-byte integer in the
                    // packet is written in the device's native byte order. This identifier is i+1
                    // = 1, where a typed message uses 0.
                    byte[] dataIdentifier = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).order(ByteOrder.nativeOrder()).putInt(i+1).array();
                    byte[] name = "21".getBytes();
                    byte[] nameLength = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).order(ByteOrder.nativeOrder()).putInt(name.length).array();
                    String msg = "";
                    byte[] message = msg.getBytes();
                    byte[] msgLength = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).order(ByteOrder.nativeOrder()).putInt(message.length).array();
                    String sReceiverName = "2";
                    byte[] bReceiverName = sReceiverName.getBytes();
                    byte[] bReceiverNameLength = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).order(ByteOrder.nativeOrder()).putInt(bReceiverName.length).array();
                    // Layout: identifier, name length, message length (4 bytes each), name bytes,
                    // message bytes, receiver length (4 bytes), receiver bytes. Here "21", "" and
                    // "2" give 4+4+4+2+0+4+1 = 19 bytes, with the name at offsets 12 to 13, the
                    // receiver length at 14 to 17 and the receiver at 18.
                    byte[] data = new byte[nameLength.length + dataIdentifier.length + msgLength.length + name.length + message.length + bReceiverNameLength.length + bReceiverName.length];
                    // Every offset is the sum of the lengths before it, so changing the order of
                    // these copies changes the layout the server receives.
                    System.arraycopy(dataIdentifier, 0, data, 0, dataIdentifier.length);
                    System.arraycopy(nameLength, 0, data, dataIdentifier.length, nameLength.length);
                    System.arraycopy(msgLength, 0, data, nameLength.length + dataIdentifier.length, msgLength.length);
                    System.arraycopy(name, 0, data, nameLength.length + dataIdentifier.length + msgLength.length, name.length);
                    System.arraycopy(message, 0, data, nameLength.length + dataIdentifier.length + msgLength.length + name.length, message.length);
                    System.arraycopy(bReceiverNameLength, 0, data, nameLength.length + dataIdentifier.length + msgLength.length + name.length + message.length , bReceiverNameLength.length);
                    System.arraycopy(bReceiverName, 0, data, nameLength.length + dataIdentifier.length + msgLength.length + name.length + message.length + bReceiverNameLength.length, bReceiverName.length);
                    InetAddress host = InetAddress.getByName(IP_HOST);
                    int port = Integer.parseInt("30000");
                    DatagramPacket packet = new DatagramPacket(data, data.length, host, port);
                    // this will send the data name & msg to the server
                    getDatagramSocket().send(packet);
                    // UDP has no connection; this only shows that the send call returned.
                    DebugUtils.logDebug("Socket", "Conected");
                    // Blocks in receive until a datagram arrives; a reply longer than 1024 bytes
                    // is cut to the buffer size.
                    while (true) {
                        byte[] dataStream = new byte[1024];
                        DatagramPacket recpacket = new DatagramPacket(dataStream, dataStream.length, host, port);
                        socket.receive(recpacket);
                        // Decodes the whole buffer, and trim then removes the trailing zero bytes
                        // because they are below the space character.
                        String rMsg = new String(dataStream, "UTF-8");
                        rMsg = rMsg.trim(); // message received as a response
                        DebugUtils.logDebug("Socket", rMsg);
                    }
                } catch (Exception e) {
                    DebugUtils.logError("Socket", e);
                }
            }
        });
    }

    private void sendTextToSocket() {
        Application.getInstance().runThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int i = 0;
                    // Reads the text field from this background thread.
                    String sToSend = getEditTxtToSend().getText().toString();
                    // Identifier 0, with the typed text as the message; for "hi" the packet is
                    // 4+4+4+2+2+4+1 = 21 bytes.
                    byte[] dataIdentifier = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).order(ByteOrder.nativeOrder()).putInt(i).array();
                    byte[] name = "21".getBytes();
                    byte[] nameLength = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).order(ByteOrder.nativeOrder()).putInt(name.length).array();
                    String msg = sToSend.toString();
                    byte[] message = msg.getBytes();
                    byte[] msgLength = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).order(ByteOrder.nativeOrder()).putInt(message.length).array();
                    String sReceiverName = "2";
                    byte[] bReceiverName = sReceiverName.getBytes();
                    byte[] bReceiverNameLength = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).order(ByteOrder.nativeOrder()).putInt(bReceiverName.length).array();
                    byte[] data = new byte[nameLength.length + dataIdentifier.length + msgLength.length + name.length + message.length + bReceiverNameLength.length + bReceiverName.length];
                    System.arraycopy(dataIdentifier, 0, data, 0, dataIdentifier.length);
                    System.arraycopy(nameLength, 0, data, dataIdentifier.length, nameLength.length);
                    System.arraycopy(msgLength, 0, data, nameLength.length + dataIdentifier.length, msgLength.length);
                    System.arraycopy(name, 0, data, nameLength.length + dataIdentifier.length + msgLength.length, name.length);
                    System.arraycopy(message, 0, data, nameLength.length + dataIdentifier.length + msgLength.length + name.length, message.length);
                    System.arraycopy(bReceiverNameLength, 0, data, nameLength.length + dataIdentifier.length + msgLength.length + name.length + message.length , bReceiverNameLength.length);
                    System.arraycopy(bReceiverName, 0, data, nameLength.length + dataIdentifier.length + msgLength.length + name.length + message.length + bReceiverNameLength.length, bReceiverName.length);
                    InetAddress host = InetAddress.getByName(IP_HOST);
                    int port = Integer.parseInt("30000");
                    DatagramPacket packet = new DatagramPacket(data, data.length, host, port);
                    // this will send the data name & msg to the server
                    getDatagramSocket().send(packet);
                    // The field is cleared only after send returns, so a failed send keeps the
                    // text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getEditTxtToSend().setText("");
                        }
                    });
                } catch (Exception e) {
                    DebugUtils.logError("Socket", e);
                }
            }
        });

    }

    //endregion

    //region GETTERS & SETTERS
    public synchronized DatagramSocket getDatagramSocket() {
        try {
            if (socket == null) {
                // Bound to a port the system picks; replies come back to that port, so sending and
                // receiving must share this one socket.
                socket = new DatagramSocket();
            }
        } catch (Exception e) {
            DebugUtils.logError("Socket", e);
        }
        // Returns null if creation failed; callers then throw inside their own try blocks and only
        // log it.
        return socket;
    }

    public ImageView getImgActionSendTxt() {
        if (imgChatActionSendTxt == null) {
            imgChatActionSendTxt = (ImageView) findViewById(R.id.img_chat_action_send_txt);
        }
        return imgChatActionSendTxt;
    }

    private ExtendedEditText getEditTxtToSend() {
        if (editTxtToSend == null) {
            editTxtToSend = (ExtendedEditText) findViewById(R.id.edit_txt_to_send);
        }
        return editTxtToSend;
    }


    //endregion
}
