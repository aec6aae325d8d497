package org.tornerex.android.component;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.TextView;

/**
 * TextView lets us support xml:attr="" attributes, with the ws: prefix to keep them separate of standard Android fields.
 */
public class WSTextView extends TextView implements WSAndroidComponent {
    
    
    /**
     * Custom attributes are scanned straight after the TextView is built, so extra info holds the
     * ws: values from the first use.
     */
    public WSTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
      scanAttributes(attrs);
    }
    
    
    // used to hold the non-ui variables of this class
    WSExtraInfo extraInfo = new WSExtraInfo(this);

    
    public void addExtraInfo(String varName, Object objectValue) {
      extraInfo.add(varName,objectValue);
    }
    

    
    /**
     * Returning the extra info as the context menu info gives menu handlers the custom attributes
     * of the view that was long-pressed.
     */
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
      return extraInfo;
    }
    
    
    
    public WSExtraInfo getExtraInfo() {
      return extraInfo;
    }

    
    
    public Object getExtraInfo(String varName) {
      return extraInfo.get(varName);
    }
    
    
    
    public boolean hasExtraInfo(String varName) {
      return extraInfo.has(varName);
    }
    
    
    
    public void removeExtraInfo(String varName) {
      extraInfo.remove(varName);
    }
    
    
    
    /**
       * Read all the custom attributes from the XML, and add them to our extra info.
       * They are read based on their namespace.
       */
    public void scanAttributes(AttributeSet attrs) {
      // can only handle XMLs
      if (!(attrs instanceof XmlResourceParser)) {
        return;
      }
      
      
      XmlResourceParser xrp = (XmlResourceParser)attrs;
      
      // Only attributes in this exact namespace are copied, and the match must be exact as a
      // string.
      final String NAMESPACE = "http://www.vendor.example/android/schema";
      
      int attrCount = xrp.getAttributeCount();
      for (int i=0;i<attrCount;i++) {
        // get the attribute namespace, and only process ones in our custom namespace
        String namespace = xrp.getAttributeNamespace(i);
        
        // An attribute with no namespace may come back as null here, which matches no namespace.
        if (!NAMESPACE.equals(namespace)) {
          continue;
        }
        
        // got a custom attribute
        String name = xrp.getAttributeName(i);
        String value = xrp.getAttributeValue(i);
        
        // Values are stored as raw strings. If a name repeats, what happens depends on
        // WSExtraInfo.add.
        extraInfo.add(name,value);
      }
      
    }
    
    
    
    public void setExtraInfo(WSExtraInfo info) {
      // This replaces the whole store, so attributes scanned earlier are dropped unless the new
      // info holds them.
      extraInfo = info;
    }
    
    

    
}
