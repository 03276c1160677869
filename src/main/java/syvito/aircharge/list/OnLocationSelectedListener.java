/*
 * Callback that receives the id of a location tapped in the list.
 */
package syvito.aircharge.list;

public interface OnLocationSelectedListener
{
    void onLocationSelected(int locationId);
}
