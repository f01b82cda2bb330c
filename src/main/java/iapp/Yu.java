/*
 * Finds, from the current call stack, the public String-taking method that called into the
 * activity, and then drives that class by reflection: go runs a script string through it, and
 * obtainMap uses a script to write marker keys so it can find the class's static global and page
 * Map fields. initJavaCode and obtainSysoMethod load a helper class and its syso method, and
 * wrapMap replaces the global map field with a CustomHashMap around it. All state is static, and
 * initYu must succeed first, because every other method reads what it sets. Errors are logged
 * through syso when it has been found, and through a go script otherwise.
 */
package iapp;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class Yu {
    /**
     * Set again on every initYu call with a non-null activity, and passed to the constructors of
     * both reflected classes.
     */
    public static Activity activity = null;
    public static Class yuClass = null;
    public static Method goMethod = null;
    /**
     * Built once by getYu and then kept, so a later initYu with another activity does not rebuild
     * it.
     */
    public static Object yu = null;
    
    public static Field globalMapField = null;
    public static Field pageMapField = null;
    
    /**
     * After wrapMap the static field holds the wrapper, but this reference still points to the map
     * given to it, so get and put bypass the wrapper.
     */
    public static Map globalMap = null;
    public static Map pageMap = null;
    
    public static Class javaCodeClass = null;
    public static Object javaCode = null;
    
    public static Method sysoMethod = null;
    
    
    public static boolean initYu(Activity act){
        if(act == null) return false;
        else activity = act;
        
        // Once the class is resolved, later calls only replace the activity and skip the stack
        // search.
        if(yuClass != null) return true;
        
        String clsName = act.getClass().getName();
        
        StackTraceElement topIapp = null;
        
        // 上一个栈帧
        StackTraceElement t_ele = null;
        // 遍历栈，寻找activity类所在栈帧之前的那一帧
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Index 0 is the newest frame. With [getStackTrace, Yu.initYu, X.run, Act.onCreate], the
        // activity frame is at 3 and topIapp is X.run, the method the activity called.
        for(int i = 0; i < stack.length; i++){
            StackTraceElement ele = stack[i];
            if(clsName.equals(ele.getClassName())){
                if(t_ele != null){
                    topIapp = t_ele;
                    break;
                }
                // The activity class sits at the very first frame, so no frame lies before it.
                return false;
            }else{
                t_ele = ele;
            }
        }
        
        if(topIapp == null) return false;             
        
        Class cls = getClass(topIapp.getClassName());
        if(cls == null) return false;
        
        Method method;
        try{
            // getMethod sees only public methods taking exactly one String. If the activity calls
            // initYu directly, the frame found is initYu itself, which throws here and gives
            // false.
            method = cls.getMethod(topIapp.getMethodName(), new Class[]{String.class});
            if(method == null) return false;
            
            yuClass = cls;
            goMethod = method;
        }catch(Exception e){
            return false;
        }
        
        // 寻找yuClass中存放的map
        obtainMap();
        // 寻找代码桥接类
        initJavaCode();
        // 寻找syso方法
        obtainSysoMethod();
        
        // 用带hook的map包装全局map
        wrapMap();

        // The steps above depend on their order: obtainMap needs goMethod for its script,
        // obtainSysoMethod needs javaCodeClass, and wrapMap needs globalMap. True is returned even
        // if those later steps found nothing.
        return true;
    }
    
    public static Class getClass(String clsName){
        try{
            return Class.forName(clsName);
        }catch(Exception e){
            return null;
        }
    }
    
    public static Object getYu(){
        if(yu == null){
            try{
                // On failure yu stays null and the next call tries again. Until then go invokes on
                // null, and the exception it throws is logged.
                yu = yuClass.getConstructor(new Class[]{Activity.class}).newInstance(new Object[]{activity});
            }catch(Exception e){
                return null;
            }
        }
        
        return yu;
    }
    
    public static void go(String src){
        try{
            goMethod.invoke(getYu(), new Object[]{src});
        }catch(Exception e){
            log(e.toString());
        }
    }
    
    public static void safeGo(String src){
        // Null and empty source are both ignored; testing "".equals first keeps a null src from
        // throwing.
        if(!"".equals(src) && src != null){
            StringBuilder sb = new StringBuilder();
            String[] lines = src.split("\n");
            int len = lines.length;
            for(int i = 0; i < len; i++){
                String line = lines[i].trim();
                // Moves a trailing brace onto its own line: "if(a){" becomes "if(a)" + "\n{".
                if(line.endsWith("){")){
                    line = line.substring(0, line.length() - 1) + "\n{";
                }
                sb.append(line);
                
                // Newlines go only between lines, so the result has no trailing newline; split has
                // already dropped trailing empty lines.
                if(i != len - 1) sb.append("\n");
            }
            
            go(sb.toString());
        }
    }
    
    public static boolean obtainMap(){
        if(yuClass == null) return false;
        if(globalMap != null) return true;
        
        // 通过sss和ss在全局map和页面map中写入标记
        safeGo("sss $obtainMap=1\nss $obtainMap1=1");
        
        // 反射遍历出该类中所有字段
        Field[] fs = yuClass.getDeclaredFields();
        for(int i = 0; i < fs.length; i++){
            Field f = fs[i];
            
            try{
                // 判断字段类型，判断出其中类型是Map的字段
                f.getType().asSubclass(Map.class);
            }catch(Exception e){
                continue;
            }
            
            // 判断字段是否为static
            if(!Modifier.isStatic(f.getModifiers())) continue;
            
            try{
                // The same map is tested for both markers, so one map carrying both would become
                // both globalMap and pageMap. A read that throws, or a null map, is logged and the
                // scan goes on.
                Map o = (Map)f.get(null);
                
                // 查看其中是否有我们之前保存的值
                if(o.get("$obtainMap") != null){
                    // 成功找到了字段与map
                    globalMapField = f;
                    
                    // 恢复干净的map
                    restoreMap();
                    
                    // 重新获取最新的map对象
                    o = (Map)f.get(null);
                    globalMap = o;
                    // 移除标记
                    globalMap.remove("$obtainMap");
                }
                
                // 查看其中是否有我们之前保存的值
                if(o.get("$obtainMap1") != null){
                    // 成功找到了字段与map
                    pageMapField = f;
                    pageMap = o;
                    // 移除标记
                    pageMap.remove("$obtainMap1");
                }
            }catch(Exception e){
                log(e.toString());
            }
            
            // The search ends once both the global and the page map are found.
            if(globalMap != null && pageMap != null) break;
        }
        
        // Success depends only on the global map; pageMap may stay null, and then ssPut and ssGet
        // do nothing.
        return (globalMap != null);
    }
    
    public static void initJavaCode(){
        if(javaCodeClass != null) return;
        
        Class cls = getClass("com.iapp.app.Aid_javaCode");
        if(cls == null) return;
        
        javaCodeClass = cls;
        getJavaCode();
    }
    
    public static Object getJavaCode(){
        // If construction fails, javaCode stays null and a later call retries.
        if(javaCode != null) return javaCode;
        if(activity == null) return null;
        if(javaCodeClass == null) return null;
        
        try{
            javaCode = javaCodeClass.getConstructor(new Class[]{Activity.class}).newInstance(new Object[]{activity});
        }catch(Exception e){
            log(e.toString());
            log(e.getMessage());
        }
        
        return javaCode;
    }
    
    public static void obtainSysoMethod(){
        if(yuClass == null) return;
        if(sysoMethod != null) return;
        if(javaCodeClass == null) return;
        
        try{
            // getDeclaredMethod finds only a method declared in that class itself; setAccessible
            // lets it be invoked even when it is not public. Unlike nvw and gvs, the lookup is
            // cached.
            sysoMethod = javaCodeClass.getDeclaredMethod("syso", new Class[]{Object.class});
            sysoMethod.setAccessible(true);
        }catch(Exception e){
            log(e.toString());
            log(e.getMessage());
        }
    }
    
    public static void restoreMap(Object k){
        try{
            Map map = (Map)globalMapField.get(null);
            Class mapcls = map.getClass();
            // The class must match exactly, so any map not exactly a HashMap, including a HashMap
            // subclass, is read as a wrapper with public hook and map fields.
            if(!mapcls.equals(HashMap.class)){
                // 若非HashMap，则先取出原始的map
                Field hookField = map.getClass().getField("hook");
                Field mapField = map.getClass().getField("map");
                Map originMap = (Map)mapField.get(map);
                
                // 取消它们的引用
                hookField.set(map, null);
                // Clearing both fields leaves the old wrapper holding neither the hook nor the
                // inner map.
                mapField.set(map, null);
                
                // Copies the inner map, so the field ends up with a plain HashMap of the same
                // entries.
                map = new HashMap(originMap);
            }
            
            globalMap = map;
            globalMapField.set(null, globalMap);
            // The key is removed after the swap, so it is deleted from the map the field now
            // holds.
            if(k != null) globalMap.remove(k);
        }catch(Exception e){
            log(e.toString());
        }
    }
    
    public static void restoreMap(){
        restoreMap(null);
    }
    
    public static void put(Object key, Object value){
        if(globalMap != null){
            // 关闭hook
            Util.canHook = false;
            globalMap.put(key, value);
            // The hook is turned on again: a put made from Java, outside the hook, must not leave it off.
            Util.canHook = true;
        }
    }
    
    public static Object get(Object key){
        if(globalMap == null) return null;
        return globalMap.get(key);
    }
    
    public static void ssPut(Object key, Object value){
        // Unlike put, no hook flag is toggled for the page map.
        if(pageMap != null) pageMap.put(key, value);
    }
    
    public static Object ssGet(Object key){
        if(pageMap == null) return null;
        
        return pageMap.get(key);
    }
    
    
    public static void wrapMap(){
        if(globalMap == null){
            log("globalMap failed to wrapped");
            return;
        }
                
        try{
            // After this the field holds the wrapper around globalMap and Util.mapHook, while
            // globalMap keeps pointing at the inner map.
            globalMapField.set(null, new CustomHashMap(globalMap, Util.mapHook));
        }catch(Exception e){
            log(e.toString());
        }
    }
    
    public static void unwrapMap(){
        try{
            Object m = globalMapField.get(null);
            CustomHashMap wrap = null;
            if(m instanceof CustomHashMap) wrap = (CustomHashMap)m;
            Class mcls = m.getClass();
            if(wrap == null && mcls.equals(CustomHashMap.class)) wrap = (CustomHashMap)m;
            
            Map unwrapMap = null;
            if(wrap != null){
                wrap.hook = null;
                unwrapMap = wrap.map;
                wrap.map = null;
            }
            
            // Falls back in order: the wrapper's inner map, then the globalMap reference, then a
            // new empty map, so the field never keeps the emptied wrapper.
            if(unwrapMap != null) globalMapField.set(null, unwrapMap);
            else if(globalMap != null) globalMapField.set(null, globalMap);
            else globalMapField.set(null, new HashMap());
        }catch(Exception e){
            log(e.toString());
        }
    }
    
    public static void printTrace(StackTraceElement[] stack){
        if(stack == null) return;
        
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < stack.length; i++){
            StackTraceElement ele = stack[i];
            // Each frame is preceded by a newline, so the text starts with one. Called without an
            // argument, the trace also includes getStackTrace and printTrace.
            sb.append("\n").append(ele.toString());
        }
        
        log(sb.toString());
    }
    
    public static void printTrace(){
        printTrace(Thread.currentThread().getStackTrace());
    }
    
    // Set while a message is being logged: a failure met on the way (syso or go failing again)
    // is then dropped, not logged through the same failing call.
    private static boolean logging = false;
    
    public static void log(String s){
        if(logging) return;
        logging = true;
        if(sysoMethod != null) syso(s);
        else{
            // Turns each newline into a backslash-n pair so the script stays on one line: "a"
            // newline "b" becomes syso("a\nb") with a literal backslash.
            String repl = "\\n";
            s = String.valueOf(s).replace("\n", repl);
            
            go("syso(\"" + s + "\")");
        }
        // Cleared only after the message is sent, so any log call made during sending is dropped.
        logging = false;
    }
    
    public static void syso(Object s){
        if(sysoMethod != null){
            try{
                // getJavaCode may build the helper instance on first use. An error is logged, and
                // it is dropped when syso was itself reached from log.
                sysoMethod.invoke(getJavaCode(), new Object[]{s});
            }catch(Exception e){
                log(e.toString());
                log(e.getMessage());
            }
        }
    }
    
    public static void nvw(Object view, Object v){
        if(view == null || v == null) return;
        if(javaCodeClass == null) return;
        
        try{
            
            Method nvw = javaCodeClass.getDeclaredMethod("nvw", new Class[]{Object.class, Object.class});
            nvw.setAccessible(true);
            
            // The method is looked up again on every call instead of being cached.
            nvw.invoke(getJavaCode(), new Object[]{view, v});
        }catch(Exception e){
            log(e.toString());
            log(e.getMessage());
        }
        
    }
    
    public static void nvw(Object view, Object v, int index){
        if(view == null || v == null) return;
        // A negative index returns without calling anything.
        if(index < 0) return;
        if(javaCodeClass == null) return;
        
        try{
            Method nvw = javaCodeClass.getDeclaredMethod("nvw", new Class[]{Object.class, Object.class, int.class});
            nvw.setAccessible(true);
            // The index is boxed to Integer in the argument array, and invoke unboxes it for the
            // int parameter.
            nvw.invoke(getJavaCode(), new Object[]{view, v, index});
        }catch(Exception e){
            log(e.toString());
            log(e.getMessage());
        }
    }
    
    public static View gvs(Object v){
        if(v == null || javaCodeClass == null) return null;
        
        try{
            Method gvs = javaCodeClass.getDeclaredMethod("gvs", new Class[]{Object.class});
            gvs.setAccessible(true);
            
            // A result that is not a View throws ClassCastException, which is caught and gives
            // null.
            return (View)gvs.invoke(getJavaCode(), new Object[]{v});
        }catch(Exception e){
            log(e.toString());
            log(e.getMessage());
            
            return null;
        }
    }
    
    public static View gvs(Object v, Object key){
        if(v == null || key == null || javaCodeClass == null) return null;
        
        try{
            Method gvs = javaCodeClass.getDeclaredMethod("gvs", new Class[]{Object.class, Object.class});
            gvs.setAccessible(true);
            
            // Any lookup, invoke or cast failure is logged and gives null, just as with the
            // one-argument form.
            return (View)gvs.invoke(getJavaCode(), new Object[]{v, key});
        }catch(Exception e){
            log(e.toString());
            log(e.getMessage());
            
            return null;
        }
    }
}
