/*
 * Backs a two-level expandable list of vehicle types and their models, where every row is a check
 * box and the checked flags live on the bean objects themselves. A click toggles a bean through
 * groupCheckBoxChange or itemCheckBoxChange. These find the bean by its label text and cascade the
 * new state down to the models or up to the group. They then report through ICheckedChange whether
 * every group is checked, and redraw. The position-based overloads and allCheckBoxChange set a
 * given state instead of toggling it. getSelectedChild collects the checked models. The adapter
 * works on the caller's list as passed in, so flag changes are visible in that list too.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;

import java.util.LinkedList;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.VehicleType;

public class CarTypeAdapter extends BaseExpandableListAdapter {

    /**
     * Stored by reference, not copied. The check flags on its beans are the only selection state,
     * so each bind reads them back into the views.
     */
    private List<VehicleType.DataBean> vehicleTypeList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * May be null, in which case checkAllChecked skips the callback.
     */
    private ICheckedChange iCheckedChange;

    public CarTypeAdapter(Context context, List<VehicleType.DataBean> vehicleTypeList, ICheckedChange checkedChange) {
        this.context = context;
        this.vehicleTypeList = vehicleTypeList;
        this.inflater = LayoutInflater.from(this.context);
        this.iCheckedChange = checkedChange;
    }

    @Override
    public int getGroupCount() {
        return vehicleTypeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        VehicleType.DataBean type = vehicleTypeList.get(groupPosition);
        // A group whose model list is null counts as having no children instead of throwing.
        return (type.getModelList() == null) ? 0 : type.getModelList().size();
    }

    public VehicleType.DataBean getGroupObj(int groupPosition) {
        VehicleType.DataBean type = vehicleTypeList.get(groupPosition);
        return type;
    }

    @Override
    public String getGroup(int groupPosition) {
        return vehicleTypeList.get(groupPosition).getName();
    }

    @Override
    public VehicleType.DataBean.ModelListBean getChild(int groupPosition, int childPosition) {
        return vehicleTypeList.get(groupPosition).getModelList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and shift when the list changes, which matches hasStableIds
        // returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.layout_car_type_group, parent, false);
            viewHolder.carTypeGroupCb = (CheckBox) convertView.findViewById(R.id.carTypeGroupCb);
            // The listener is attached only when the view is inflated. It reads the box's text at
            // click time, so it still targets the right group after the view is recycled for
            // another one.
            viewHolder.carTypeGroupCb.setOnClickListener(new SystemMessageAdapter.ItemContentClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    String name = cb.getText().toString();
                    // The toggle is applied to the bean and the list is redrawn. The box's own
                    // checked state from the click is then overwritten by setChecked on the next
                    // bind.
                    groupCheckBoxChange(name);
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        VehicleType.DataBean type = getGroupObj(groupPosition);
        String name = getGroup(groupPosition);

        viewHolder.carTypeGroupCb.setText(name);
        // Set on every bind, because a recycled view may still show the previous group's state.
        viewHolder.carTypeGroupCb.setChecked(type.getIsChecked());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VehicleType.DataBean.ModelListBean vehicle = getChild(groupPosition, childPosition);

        ItemViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.layout_car_type_child, parent, false);
            viewHolder.carTypeItemCb = (CheckBox) convertView.findViewById(R.id.carTypeCb);
            viewHolder.carTypeItemCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    String name = cb.getText().toString();
                    // the tag holds the name of the parent group
                    String tag = (String) v.getTag();
                    itemCheckBoxChange(tag, name);
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        viewHolder.carTypeItemCb.setText(vehicle.getName());
        // Rebound every time so a recycled child view carries its current group's name, which the
        // click handler uses as the lookup key.
        viewHolder.carTypeItemCb.setTag(getGroup(groupPosition));
        viewHolder.carTypeItemCb.setChecked(vehicle.getIsChecked());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void groupCheckBoxChange(String name) {
        if (name == null) {
            return;
        }
        // Groups are matched by display name, so with duplicate names the first matching group is
        // toggled.
        VehicleType.DataBean vehicleType = null;
        for (VehicleType.DataBean type : vehicleTypeList) {
            if (name.equals(type.getName())) {
                vehicleType = type;
                break;
            }
        }

        if (vehicleType != null) {
            // Toggling a group forces every model in it to the same state. For example, checking a
            // group with three unchecked models checks all three.
            boolean isChecked = !vehicleType.getIsChecked();
            vehicleType.setIsChecked(isChecked);
            vehicleType.setModelListChecked(isChecked);
            checkAllChecked();
            notifyDataSetChanged();
        }
    }

    public void itemCheckBoxChange(String parentName, String name) {
        if (parentName == null || name == null) {
            return;
        }
        VehicleType.DataBean vehicleType = null;
        for (VehicleType.DataBean type : vehicleTypeList) {
            if (parentName.equals(type.getName())) {
                vehicleType = type;
                break;
            }
        }

        if (vehicleType != null) {
            VehicleType.DataBean.ModelListBean vehicle = null;
            // There is no break, so if two models in the group share a name, the last one found is
            // toggled.
            for (VehicleType.DataBean.ModelListBean v : vehicleType.getModelList()) {
                if (name.equals(v.getName())) {
                    vehicle = v;
                }
            }

            if (vehicle != null) {
                // Example: with models A and B checked and C unchecked, checking C finds all three
                // checked and checks the group. Unchecking any model always unchecks its group.
                boolean isChecked = !vehicle.getIsChecked();
                vehicle.setIsChecked(isChecked);
                if (isChecked) {
                    boolean isAllChecked = true;
                    for (VehicleType.DataBean.ModelListBean t : vehicleType.getModelList()) {
                        if (!t.getIsChecked()) {
                            isAllChecked = false;
                            break;
                        }
                    }

                    //child现在是被选中状态,且该child对应的group中的所有child都已经选中,将group的选中状态也设为true
                    vehicleType.setIsChecked(isAllChecked);
                } else {
                    vehicleType.setIsChecked(isChecked);
                }

                // Runs after the group flag is updated, so the all-checked report sees the new
                // state.
                checkAllChecked();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets rather than toggles. Unlike the name-based variant, it does not call checkAllChecked,
     * so the ICheckedChange listener is not told.
     */
    public void groupCheckBoxChange(int groupPosition, boolean isChecked) {
        VehicleType.DataBean type = getGroupObj(groupPosition);
        type.setIsChecked(isChecked);
        type.setModelListChecked(isChecked);

        notifyDataSetChanged();
    }

    /**
     * Applies one state to every group and every model. The ICheckedChange listener is not called
     * back here.
     */
    public void allCheckBoxChange(boolean isChecked) {
        for (VehicleType.DataBean type : vehicleTypeList) {
            type.setIsChecked(isChecked);
            type.setModelListChecked(isChecked);
        }

        notifyDataSetChanged();
    }

    /**
     * Same upward cascade as the name-based item toggle, but with an explicit state and addressed
     * by position. getChild needs the group's model list to be non-null.
     */
    public void itemCheckBoxChange(int groupPosition, int childPosition, boolean isChecked) {
        VehicleType.DataBean.ModelListBean vehicle = getChild(groupPosition, childPosition);
        VehicleType.DataBean type = getGroupObj(groupPosition);

        vehicle.setIsChecked(isChecked);

        if (isChecked) {
            boolean isAllChecked = true;
            for (VehicleType.DataBean.ModelListBean t : type.getModelList()) {
                if (!t.getIsChecked()) {
                    isAllChecked = false;
                    break;
                }
            }

            type.setIsChecked(isAllChecked);
        } else {
            type.setIsChecked(isChecked);
        }

        notifyDataSetChanged();
    }

    private void checkAllChecked() {
        // Starts true, so an empty vehicle-type list reports all checked.
        boolean isAllChecked = true;
        for (VehicleType.DataBean type : vehicleTypeList) {
            if (!type.getIsChecked()) {
                isAllChecked = false;
                break;
            }
        }
        if (iCheckedChange != null) {
            iCheckedChange.allChecked(isAllChecked);
        }
    }

    private static class ItemViewHolder {
        CheckBox carTypeItemCb;
    }

    private static class GroupViewHolder {
        CheckBox carTypeGroupCb;
    }

    public List<VehicleType.DataBean.ModelListBean> getSelectedChild() {
        // Models are returned in group order, then in model order within each group. Groups with a
        // null model list are skipped.
        List<VehicleType.DataBean.ModelListBean> ret = new LinkedList<>();

        for (VehicleType.DataBean type : vehicleTypeList) {
            if (type.getModelList() == null) {
                continue;
            }
            for (VehicleType.DataBean.ModelListBean vehicle : type.getModelList()) {
                if (vehicle.getIsChecked()) {
                    ret.add(vehicle);
                }
            }
        }

        return ret;
    }

    /**
     * Clears group and model flags together. ICheckedChange is not notified.
     */
    public void clearChecked() {
        for (VehicleType.DataBean type : vehicleTypeList) {
            type.setIsChecked(false);
            if (type.getModelList() != null) {
                for (VehicleType.DataBean.ModelListBean vehicle : type.getModelList()) {
                    vehicle.setIsChecked(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The argument is true only when every group flag is set, as computed by checkAllChecked.
     */
    public interface ICheckedChange {
        void allChecked(boolean isAllChecked);
    }
}
