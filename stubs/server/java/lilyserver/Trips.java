/*
 * Part of the server replacement (see LilyServer): vehicle trips. The first request for a vehicle
 * and driver starts a trip at the mileage sent (startAMile), the next ends it (endMile) and answers
 * how long it took (ready) and how far it went (km).
 */
package lilyserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

class Trips {
    private final Map<String, BigDecimal> startMiles = new HashMap<>();
    private final Map<String, Long> startTimes = new HashMap<>();

    void register(LilyServer server) {
        server.on("/skkx/Login/selectTravlTime", r -> {
            String trip = r.get("vehicle") + " " + r.get("phone");
            JsonObject data = new JsonObject();
            try {
                if (r.get("startAMile") != null && !r.get("startAMile").isEmpty()) {
                    if (startMiles.containsKey(trip)) {
                        return LilyServer.fail("该车辆行驶中");
                    }
                    startMiles.put(trip, new BigDecimal(r.get("startAMile")));
                    startTimes.put(trip, System.currentTimeMillis());
                    data.addProperty("ready", "0分钟");
                    data.addProperty("km", "0");
                    return LilyServer.ok("开始驾驶", data);
                }
                if (!startMiles.containsKey(trip)) {
                    return LilyServer.fail("该车辆未开始驾驶");
                }
                BigDecimal km = new BigDecimal(r.get("endMile")).subtract(startMiles.remove(trip));
                long minutes = (System.currentTimeMillis() - startTimes.remove(trip)) / 60000;
                data.addProperty("ready", (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟");
                data.addProperty("km", km.stripTrailingZeros().toPlainString());
                return LilyServer.ok("结束驾驶", data);
            } catch (NumberFormatException e) {
                return LilyServer.fail("里程格式错误");
            }
        });
    }
}
