/*
 * Lets JavaScript configure and query SSL pinning held by a single SSLPinningManager created along
 * with the module. Each bridge method forwards to that manager: domains are stored as a list of
 * strings, enable and disable set the on/off flag, and both values are read back through
 * callbacks.
 */
package com.brarerix.advocacyapp.react.modules.sslpinning;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;

public final class SPRSSLpinningModule extends ReactContextBaseJavaModule {

    /**
     * Created in the constructor and shared by every bridge method below.
     */
    private SSLPinningManager sslpinningInstance;

    public SPRSSLpinningModule(ReactApplicationContext reactContext){
        super(reactContext);
        sslpinningInstance = SSLPinningManager.Companion.create(getReactApplicationContext());
    }

    @Override
    public String getName() {
        return "SPRSSLPinningModule";
    }

    @ReactMethod
    public final void setPinnedDomains(ReadableArray domainArray){
        ArrayList<String> domains = new ArrayList<>();
        // Each element is turned into text with toString; a JS number such as 443 arrives as a
        // Double and becomes "443.0".
        for(Object domain : domainArray.toArrayList()){
            domains.add(domain.toString());
        }
        sslpinningInstance.setPinnedDomains(getReactApplicationContext(), domains);
    }

    @ReactMethod
    public final void getPinnedDomains(Callback callback){
        callback.invoke(sslpinningInstance.getPinnedDomains());
    }

    @ReactMethod
    public final void enable(){
        sslpinningInstance.setEnabled(true);
    }

    @ReactMethod
    public final void disable(){
        sslpinningInstance.setEnabled(false);
    }
    
    @ReactMethod
    public final void isEnabled(Callback callback){
        // The flag reaches JavaScript as the callback's single argument.
        callback.invoke(sslpinningInstance.isEnabled());
    }
}
