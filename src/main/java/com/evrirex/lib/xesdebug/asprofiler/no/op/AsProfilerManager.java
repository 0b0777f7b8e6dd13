/*
 * Process-wide singleton that, when the class loads, finds providers through ServiceLoader and
 * holds them: one config, one user register, one network register and any number of common
 * registers keyed by name. Callers push values into those providers with the config methods, add
 * custom cells and call init, and other code reads them back through the getters. Without a config
 * provider the loader fills no slot, so init and addAsProfilerCell do nothing and the config
 * methods reach only providers added through setRegisterNet or putCommonRegister.
 */
package com.evrirex.lib.xesdebug.asprofiler.no.op;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CheckResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class AsProfilerManager implements IAsProfilerConfig {

    private static AsProfilerManager sAsProfilerManager = null;

    private static final String TAG = "AsProfilerManager";

    private IAsProfilerConfig asProfilerConfig;

    private List<AbsAsProfilerCell> customAsProfilerCell;

    private Context context;

    private RegisterUser registerUser;

    private RegisterNet registerNet;

    private Map<String,CommonRegister> commonRegisterMap = new HashMap<>();

    /**
     * Null registers and those with empty names are ignored; a later register with the same name
     * replaces the earlier one, so only the last one stored for a name is kept.
     */
    public void putCommonRegister(CommonRegister commonRegister){
        if(commonRegister == null || TextUtils.isEmpty(commonRegister.getRegisterName())){
            return;
        }
        if(commonRegisterMap == null){
            commonRegisterMap = new HashMap<>();
        }
        commonRegisterMap.put(commonRegister.getRegisterName(),commonRegister);
    }

    @CheckResult
    public CommonRegister getCommonRegister(String registerName){
        return (commonRegisterMap!=null)?commonRegisterMap.get(registerName):null;
    }

    static {
        // Runs once on class load. The first config provider found gates all other lookups. The
        // user and network registers each take their first provider, and next() throws when one
        // has none; the catch swallows that, leaving the later slots, including every common
        // register, unset.
        try {
            AsProfilerManager.getInstance();
            ServiceLoader<IAsProfilerConfig> load = ServiceLoader.load(IAsProfilerConfig.class);

            if (load.iterator().hasNext()) {
                AsProfilerManager.getInstance().setAsProfilerConfig(load.iterator().next());
                AsProfilerManager.getInstance().setRegisterUser(ServiceLoader.load(RegisterUser.class).iterator().next());
                AsProfilerManager.getInstance().setRegisterNet(ServiceLoader.load(RegisterNet.class).iterator().next());
                Iterator<CommonRegister> iterator = ServiceLoader.load(CommonRegister.class).iterator();
                while (iterator.hasNext()){
                    CommonRegister commonRegister = iterator.next();
                    AsProfilerManager.getInstance().putCommonRegister(commonRegister);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized AsProfilerManager getInstance() {
        if (sAsProfilerManager == null) {
            sAsProfilerManager = new AsProfilerManager();
        }
        return sAsProfilerManager;
    }

    @Override
    public void init(Context context) {
        if(asProfilerConfig !=null){
            asProfilerConfig.init(context);
            this.context = context;
        }
    }

    /**
     * Cells are kept only when a config was loaded; the list is created lazily, so
     * getCustomAsProfilerCell returns null until the first accepted add.
     */
    public void addAsProfilerCell(AbsAsProfilerCell absAsProfilerCell){
        if(asProfilerConfig !=null){
            if(this.customAsProfilerCell==null){
                this.customAsProfilerCell = new ArrayList<>();
            }
            this.customAsProfilerCell.add(absAsProfilerCell);
        }
    }

    public List<AbsAsProfilerCell> getCustomAsProfilerCell() {
        return customAsProfilerCell;
    }

    public Context getContext() {
        return context;
    }

    private void setAsProfilerConfig(IAsProfilerConfig asProfilerConfig) {
        this.asProfilerConfig = asProfilerConfig;
    }

    private void setRegisterUser(RegisterUser registerUser) {
        this.registerUser = registerUser;
    }

    public RegisterUser getRegisterUser() {
        return registerUser;
    }

    public RegisterNet getRegisterNet() {
        return registerNet;
    }

    public void setRegisterNet(RegisterNet registerNet) {
        this.registerNet = registerNet;
    }

    /**
     * Passes the caller's values to the loaded user register through its set method rather than
     * replacing it; nothing happens when no user register was loaded.
     */
    public void configUser(RegisterUser registerUser){
        if(this.registerUser!=null){
            this.registerUser.set(registerUser);
        }
    }

    /**
     * Looks up the stored register sharing the argument's name and hands the argument to its set;
     * the argument must be non-null, and an unmatched name is ignored.
     */
    public void configCommonRegister(CommonRegister commonRegister){
        CommonRegister commonRegisterCompont = getCommonRegister(commonRegister.getRegisterName());
        if(commonRegisterCompont!=null){
            commonRegisterCompont.set(commonRegister);
        }
    }

    public void configNet(RegisterNet registerNet){
        if(this.registerNet!=null){
            this.registerNet.set(registerNet);
        }
    }

    /**
     * True only when a common register named EnvDev exists and its data equals the string 1; any
     * other data, including null, gives false.
     */
    public boolean isDebugLogin(){
        boolean debugLogin = false;
        if(commonRegisterMap!=null){
            debugLogin = commonRegisterMap.get("EnvDev")!=null
                    &&"1".equals(commonRegisterMap.get("EnvDev").getData());
        }
        Log.d(TAG, "isDebugLogin: "+debugLogin);

        return debugLogin;
    }
}
