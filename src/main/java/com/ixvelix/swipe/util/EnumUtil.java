/*
 * Groups plain option enums, none with fields or custom methods, that callers pass to helpers to
 * select a behaviour. Only optDateTime is read in the code here, as the switch key of both
 * DateTimeUtils methods.
 */
package com.ixvelix.swipe.util;

/**
 * Class with all the enumerations using along the project
 */
public class EnumUtil {
    public static enum optBrowseContacts{SWIPE, PHONE, EMAIL, ROBOT}

    public static enum optSearchContacts{ALL, PHONE, EMAIL, VIRAL}

    public static enum optSizeSelector{THUMB, NORMAL}

    public static enum optSelectorLocation{CURRENT, CUSTOM, FIRST, SECOND}

    public static enum optSmileSelect{FIRST, SECOND, THIRD, FOUR, FIVE,
                                      SIX, SEVEN, EIGHT, NINE, TEN,
                                      ELEVEN, TWELVE, THIRTEEN,
                                      FOURTEEN, FIVETEEN, SIXTEEN, NONE}

    public static enum optSelectorPicture{FIRST, SECOND, THIRD, FOUR, CAMERA, GALLERY}

    public static enum optMessageTxt{FIRST, SECOND, THIRD, FOUR, FIVE, SIX, SEVEN, EIGHT}

    public static enum optPhoneNumber{NATIONAL, INTERNATIONAL, E164}

    public static enum optMessagesType{GREETING, GOODBYE}

    public static enum optDragBrowse{ACTIONS, ADVANCECHAT, NONE}

    public static enum optBackBrowse{BACK, MAINCHAT}

    public static enum optImages{CAMERA, GALLERY}

    public static enum optChatType{NONE, GREETINGS, PICTURE, GEO, URL, BYE, TEXT, EMOTICON}

    /**
     * DateTimeUtils switches on these: FACEBOOK formats as yyyyMMdd, PUSH adds a zone offset, and
     * USER_DETAIL produces text only when parsing strings.
     */
    public static enum optDateTime{FACEBOOK, SWIPE, CHAT, BIO, PUSH, USER_DETAIL}

    public static enum optPictureSize {THUMBNAILL, SMALL, MEDIUM, BIG, ADVANCECHAT, ICON}

    public static enum optDialogConfirmation {HI, ACCEPT, CANCEL, NONE}

    public static enum optSelectContacts {ALL}

    public static enum optSelectUsers {FRIEND, CHAT, LOCAL, ALL}

    public static enum optPhoneRegister {CONFIRMATION, RECOVER}

    public static enum optMainChatEvent {NONE, HI, PICTURE, GEO, TEXT, SMILE, BYE, TRASH}

    public static enum optSatelliteEvent {LIBRARY, CAMERA, EDIT, CONTINUE, EMAIL, FB, SMS}

    /**
     * Unlike the other constants these are mixed case, so valueOf must match that exact spelling.
     */
    public static enum DataIdentifier {Message, LogIn, LogOut, Null}

    public static enum optFragmentTransition {NONE, LEFT_RIGHT, RIGHT_LEFT}

    public static enum optPictureParent {BIO, VERIFICATION_CODE}


    public static enum optDashboardSection {PICTURE, CONTACTS, BIO, INVITE, MAIN_CHAT, NONE}

}
