/*
 * Carries one contact's history entry, as a string-keyed map, to bus subscribers such as
 * AddressBookFragment.
 */
package net.velrotia.event;

import java.util.HashMap;
import java.util.Map;

public class AddressBookHistoryEvent {
    public Map<String, Object> map = new HashMap<>();

    public AddressBookHistoryEvent() {
    }

    public AddressBookHistoryEvent(Map<String, Object> map) {
        this.map = map;
    }
}
