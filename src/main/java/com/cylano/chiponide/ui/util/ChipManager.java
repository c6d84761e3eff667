/*
 * Shared holder that builds the chip selection tree from the configuration factory.
 * getchipTypeAndNameListModel creates one top-level model per chip type and, under each, one child
 * per chip name of that type. Each child gets its tool choices, its parent type and formatted RAM
 * and flash sizes from its configuration provider. Default_compiler_Tool is passed to every model
 * as the preselected tool, so it should be set before the list is built.
 */
package com.cylano.chiponide.ui.util;

import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.provider.ConfigurationFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChipManager
{
    public String Default_compiler_Tool = "";

    public String getDefault_compiler_Tool()
    {
        return Default_compiler_Tool;
    }

    public void setDefault_compiler_Tool(String default_compiler_Tool)
    {
        // Trims surrounding whitespace; a null argument throws NullPointerException.
        Default_compiler_Tool = default_compiler_Tool.trim();
    }

    private static ChipManager singleton = null;

    private ChipManager()
    {
        super();
    }

    /**
     * Created lazily on the first call and returned on every later call.
     */
    public static ChipManager getInstance()
    {
        if(singleton==null)
        {
            singleton = new ChipManager();
        }
        return singleton;
    }

    public List<?> getchipTypeAndNameListModel()
    {
        List<String> typelist = ConfigurationFactory.getchipTypeList();
        Map<String, List<String>> namemaps = ConfigurationFactory.getTypeAndNameMap();
        Map<String, String> nametool = ConfigurationFactory.getNameAndToolMap();
        List<chipNameModel> resultList = new ArrayList<chipNameModel>();
        for(int i=0;i<typelist.size();i++){
            chipNameModel model = new chipNameModel();
            model.setName(typelist.get(i));
            model.setType(typelist.get(i));
            model.setElement(null, Default_compiler_Tool);
            model.setRamString(null);
            model.setFlashString(null);

            List<String> listnams = namemaps.get(typelist.get(i));

            List<chipNameModel> childList = new ArrayList<chipNameModel>();

            for(int j=0;j<listnams.size();j++){
                chipNameModel childmodel = new chipNameModel();
                childmodel.setName(listnams.get(j));
                childmodel.setType(listnams.get(j));
                // The tool value for the name is a comma-separated list, and splitting it gives
                // the child's selectable options.
                childmodel.setElement(nametool.get(listnams.get(j)).split(","), Default_compiler_Tool);
                childmodel.setParent(typelist.get(i));

                IConfigurationProvider co = ConfigurationFactory.getProvider(listnams.get(j));
                String SizeGet="";
                int buff=0;
                // Sizes are hex strings: "800" parses to 2048, which is above 1024, giving "2K";
                // "400" parses to 1024, which is not above it, giving "1024B". A null provider or
                // an unparsable value is caught and shown as "--K".
                try {
                    SizeGet = co.getRamsize();
                    buff=Integer.parseInt(SizeGet,16);
                    if(buff>1024){
                        childmodel.setRamString(Integer.toString(buff/1024)+"K");
                    }else{
                        childmodel.setRamString(Integer.toString(buff)+"B");
                    }
                } catch (Exception e) {
                    childmodel.setRamString("--K");
                }
                try {
                    SizeGet = co.getFlashsize();
                    buff=Integer.parseInt(co.getFlashsize(),16);
                    if(buff>1024){
                        childmodel.setFlashString(Integer.toString(buff/1024)+"K");
                    }else{
                        childmodel.setFlashString(Integer.toString(buff)+"B");
                    }
                } catch (Exception e) {
                    childmodel.setFlashString("--K");
                }

                model.setRamString(null);
                model.setFlashString(null);
                childList.add(childmodel);
            }
            // Type rows carry the child list; the label provider uses its presence to blank the
            // package and pin columns.
            model.setChildList(childList);
            resultList.add(model);
        }
        return resultList;
    }

}
