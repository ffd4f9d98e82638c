/*
 * Supplies fixed greeting lists and a shared timer value. Each getter builds a new list on every
 * call, so callers can modify the result without affecting other callers.
 */
package com.ixvelix.swipe.util;

import com.ixvelix.swipe.model.GreetingModel;

import java.util.ArrayList;

public class ConstantUtil {
    //region Messages Utils

    public static ArrayList<String> getHiMessages() {
        // Nine hello words in alphabetical order, returned as plain strings.
        ArrayList<String> lstMessages = new ArrayList<String>();
        lstMessages.add("Aloha");
        lstMessages.add("Ciao");
        lstMessages.add("Hello");
        lstMessages.add("Hey");
        lstMessages.add("Hi");
        lstMessages.add("Hola");
        lstMessages.add("Oi");
        lstMessages.add("Sup");
        lstMessages.add("Yo");
        return lstMessages;
    }

    public static ArrayList<GreetingModel> getByeMessages() {
        GreetingModel greetingModel = new GreetingModel();
        ArrayList<GreetingModel> lstMessages = new ArrayList<GreetingModel>();
        // One GreetingModel per farewell, with only the action name set. The variable is
        // reassigned to a fresh instance before each add, so each of the ten entries is a distinct
        // object.
        GreetingModel model = new GreetingModel();
        model.setActionName("Adieu");
        lstMessages.add(model);
        model = new GreetingModel();
        model.setActionName("Adios");
        lstMessages.add(model);
        model = new GreetingModel();
        model.setActionName("Aloha");
        lstMessages.add(model);
        model = new GreetingModel();
        model.setActionName("Bye");
        lstMessages.add(model);
        model = new GreetingModel();
        model.setActionName("Cheerio");
        lstMessages.add(model);
        model = new GreetingModel();
        model.setActionName("Ciao");
        lstMessages.add(model);
        model = new GreetingModel();
        model.setActionName("Goodbye");
        lstMessages.add(model);
        model = new GreetingModel();
        model.setActionName("Later");
        lstMessages.add(model);
        model = new GreetingModel();
        model.setActionName("Peace");
        lstMessages.add(model);
        model = new GreetingModel();
        model.setActionName("Outtie");
        lstMessages.add(model);
        return lstMessages;
    }

    //endregion

    public static int timerTime = 70;

}
