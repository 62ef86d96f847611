"""Stand-in for Open-Meteo's forecast endpoint (GET /v1/forecast) as WeatherHelper calls it: it
answers the "current" block with the variables the request names (temperature_2m,
relative_humidity_2m, wind_speed_10m, weather_code, is_day) plus its time, every value worked out
from the request's latitude and longitude and the time of day in the requested timezone."""
import math
from datetime import datetime, timedelta, timezone

from stubserver import json_reply, serve

PORT = 18081

# Offsets of the timezones a caller may name; others fall back to GMT like Open-Meteo does.
ZONES = {"Asia/Ho_Chi_Minh": 7, "Asia/Bangkok": 7, "GMT": 0, "UTC": 0}
CODES = [0, 1, 2, 3, 45, 51, 61, 80, 95]


def error(reason):
    return json_reply({"error": True, "reason": reason}, 400)


def current_values(lat, lon, now_local):
    """The weather at a place: warmer towards the equator and in the afternoon, the sky and the
    wind chosen from the coordinates, day from the place's own solar hour."""
    hour = now_local.hour + now_local.minute / 60.0
    solar_hour = (now_local.astimezone(timezone.utc).hour + now_local.minute / 60.0 + lon / 15.0) % 24
    return {
        "temperature_2m": round(33.0 - 0.45 * abs(lat - 8.0) + 3.0 * math.sin((hour - 9.0) / 24.0 * 2 * math.pi), 1),
        "relative_humidity_2m": 55 + int(abs(lat * 7.0 + lon)) % 40,
        "wind_speed_10m": round(4.0 + (abs(lon - 100.0) * 1.3 + abs(lat)) % 20.0, 1),
        "weather_code": CODES[int(abs(lat * 100.0 + lon * 10.0)) % len(CODES)],
        "is_day": 1 if 6.0 <= solar_hour < 18.0 else 0,
    }


def respond(req):
    if req.path != "/v1/forecast":
        return json_reply({"error": True, "reason": "Not Found"}, 404)
    try:
        lat = float(req.query["latitude"])
        lon = float(req.query["longitude"])
    except (KeyError, ValueError):
        return error("Parameter 'latitude' and 'longitude' must be numbers")
    if not (-90 <= lat <= 90 and -180 <= lon <= 180):
        return error("Latitude must be in range of -90 to 90°. Longitude must be in range of -180 to 180°.")
    zone = req.query.get("timezone", "GMT")
    offset = ZONES.get(zone, 0)
    now_local = datetime.now(timezone(timedelta(hours=offset)))
    # Open-Meteo reports the current values on a 15-minute grid.
    now_local = now_local.replace(minute=now_local.minute - now_local.minute % 15, second=0, microsecond=0)
    values = current_values(lat, lon, now_local)
    wanted = [v for v in req.query.get("current", "").split(",") if v]
    unknown = [v for v in wanted if v not in values]
    if unknown:
        return error("Cannot initialize WeatherVariable from invalid String value " + unknown[0])
    current = {"time": now_local.strftime("%Y-%m-%dT%H:%M")}
    for name in wanted:
        current[name] = values[name]
    return json_reply({"current": current})


if __name__ == "__main__":
    serve(PORT, respond)
