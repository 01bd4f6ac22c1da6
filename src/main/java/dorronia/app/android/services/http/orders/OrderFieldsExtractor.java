/*
 * Turns an order's details into a flat, ordered list of items. Marked driveway, sidewalk and
 * walkway come first, then roads each optionally followed by a salting item, then services, then
 * free-text considerations. Roads and services are matched by id against catalogues held by
 * FeaturesConfig, and ids with no match are skipped.
 */
package dorronia.app.android.services.http.orders;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.services.http.AppUpdateResponse;
import dorronia.app.android.services.http.OrderDetails;
import dorronia.app.android.utils.FeaturesConfig;
import dorronia.app.android.utils.entities.EntityUtils;

public class OrderFieldsExtractor {

	/**
	 * The order of additions sets the display order. order must be non-null because its getters
	 * are called directly.
	 */
	public static List<OrderField> getOrderFields(Context context, OrderDetails order) {
		List<OrderField> list = new ArrayList<>();

		// Null flags count as false through safeBool.
		if (safeBool(order.getDrivewayMarked()))
			list.add(new OrderField("drivewayMarked", context.getString(R.string.driveway_marked), OrderField.FLAG_SIMPLE_ITEM));

		if (safeBool(order.getSidewalkMarked()))
			list.add(new OrderField("sidewalkMarked", context.getString(R.string.sidewalk_marked), OrderField.FLAG_SIMPLE_ITEM));

		if (safeBool(order.getWalkwayMarked()))
			list.add(new OrderField("walkwayMarked", context.getString(R.string.walkway_marked), OrderField.FLAG_SIMPLE_ITEM));

		// Unlike the service ids, the roads list must not be null, since fillRoads iterates it
		// without a check.
		list.addAll(fillRoads(order.getRoads()));
		list.addAll(fillServices(order.getServiceIds()));

		// The free text itself becomes the display name, and text that is whitespace only is
		// skipped.
		if (order.getOtherConsiderations() != null && ! order.getOtherConsiderations().trim().isEmpty())
			list.add(new OrderField("otherConsiderations", order.getOtherConsiderations(),
					OrderField.FLAG_SIMPLE_ITEM | OrderField.FLAG_IMPORTANT | OrderField.FLAG_SHOULD_BE_CHECKED));

		return list;
	}

	private static List<OrderField> fillRoads(List<OrderDetails.OrderRoad> orderRoads) {
		List<OrderField> list = new ArrayList<>();
		List<AppUpdateResponse.Road> allRoads = FeaturesConfig.instance().getRoads();

		for (OrderDetails.OrderRoad orderRoad : orderRoads) {

			AppUpdateResponse.Road road = (AppUpdateResponse.Road) EntityUtils.findById(allRoads, orderRoad.getId());

			// A road id missing from the catalogue is dropped silently, along with its salting
			// item.
			if (road == null) continue;

			list.add(new RoadOrderField(road));

			// A salting item directly follows its road. Its key is "salt" plus the road type with
			// no space, unlike the "road " prefix.
			if (orderRoad.hasDeicing())
				list.add(new OrderField("salt" + road.getType(), "Salt " + road.getTypeName(),
						road.getTypeName() + " is salted",
						OrderField.FLAG_SIMPLE_ITEM | OrderField.FLAG_IMPORTANT | OrderField.FLAG_SHOULD_BE_CHECKED));

		}

		return list;
	}

	/**
	 * A null id list yields an immutable empty list, which addAll accepts.
	 */
	private static List<OrderField> fillServices(@Nullable List<Long> ids) {
		if (ids == null) return Collections.emptyList();

		List<OrderField> list = new ArrayList<>();
		List<AppUpdateResponse.Service> allServices = FeaturesConfig.instance().getAvailableServices();

		for (Long id : ids) {

			AppUpdateResponse.Service service = (AppUpdateResponse.Service) EntityUtils.findById(allServices, id);

			// Services with ids 4 and 5 are left out even when found.
			if (service == null || service.getId() == 4 || service.getId() == 5) continue;

			// Services get no should-be-checked flag: 1|2 = 3.
			list.add(new OrderField(OrderField.ITEM_SERVICE + service.getId(), service.getLocalName(),
					OrderField.FLAG_SIMPLE_ITEM | OrderField.FLAG_IMPORTANT));

		}

		return list;
	}

	/**
	 * Treats null as false so an unset Boolean never unboxes into a NullPointerException.
	 */
	private static boolean safeBool(Boolean b) {
		return b != null && b;
	}

}
