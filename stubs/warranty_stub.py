"""Stand-in for the store's api.php that WarrantyHelper calls: GET public_store_list (the cloud's
stores), GET public_warranty (searches the tickets of one store by phone, IMEI, ticket code, name
or model and works out each ticket's warranty), POST hwid_login (a session token for a registered
device) and POST repair_list (every ticket of that device's store, none when the app asks for
another store, for the app to search itself),
plus the ticket photos the answers list, drawn as small PNGs. It reads warranty_tickets.json."""
import hashlib
import json
import os
import re
import secrets
import struct
import time
import zlib
from datetime import date, datetime, timedelta

from stubserver import json_reply, serve

PORT = 18082
DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "warranty_tickets.json")
PHOTO_KINDS = ("images", "repair_images", "deliver_images")
TICKET_FIELDS = ("type", "ticket_code", "customer_name", "customer_phone", "device_model", "imei_serial",
                 "problem_desc", "repair_action", "accessories", "replaced_parts", "technician", "receiver",
                 "deliverer", "created_at", "pickup_date", "return_date", "is_delivered", "debt_amount",
                 "warranty_period", "status", "repair_price", "notes")
TOKEN_LIFE = 3600
SESSIONS = {}  # token -> (username, hwid, issued at)


def load():
    with open(DATA, encoding="utf-8") as f:
        return json.load(f)


def find_store(data, name):
    return next((s for s in data["stores"] if s["store_name"] == name), None)


def matches(ticket, query):
    """The app's own rule: the whole phone or IMEI (digits and letters only), else the whole code,
    name or model, so that part of a number or a name finds nobody's ticket."""
    term = query.strip().lower()
    digits = re.sub(r"[^0-9a-zA-Z]", "", term)
    if not digits:
        return False
    phone = re.sub(r"[^0-9]", "", ticket["customer_phone"])
    imei = re.sub(r"[^0-9a-zA-Z]", "", ticket["imei_serial"]).lower()
    if digits in (phone, imei):
        return True
    return any(term == ticket[k].lower() for k in ("ticket_code", "customer_name", "device_model"))


def warranty_days(period):
    p = period.lower()
    for words, days in ((("12 tháng", "1 năm", "365 ngày"), 365), (("24 tháng", "2 năm"), 730),
                        (("6 tháng", "180 ngày"), 180), (("3 tháng", "90 ngày"), 90),
                        (("2 tháng", "60 ngày"), 60), (("1 tháng", "30 ngày"), 30)):
        if any(w in p for w in words):
            return days
    n = re.sub(r"[^0-9]", "", p)
    return (int(n) * 30 if int(n) <= 24 else int(n)) if n else 90


def warranty_of(ticket):
    """has_warranty, is_under_warranty, remaining_days and expire_date, counted from the day the
    device went back to the customer (or was received, while it is still in the shop)."""
    period = ticket["warranty_period"].lower()
    if not period.strip() or "không bảo hành" in period:
        return {"has_warranty": False, "is_under_warranty": False, "remaining_days": 0, "expire_date": "Không bảo hành"}
    if "trọn đời" in period or "vĩnh viễn" in period:
        return {"has_warranty": True, "is_under_warranty": True, "remaining_days": 9999, "expire_date": "Trọn đời"}
    start = datetime.strptime((ticket["return_date"] or ticket["created_at"])[:10], "%Y-%m-%d").date()
    expire = start + timedelta(days=warranty_days(period))
    left = (expire - date.today()).days
    return {"has_warranty": True, "is_under_warranty": left >= 0, "remaining_days": max(left, 0),
            "expire_date": expire.strftime("%d/%m/%Y")}


def photo_urls(req, ticket):
    host = req.headers.get("Host", "127.0.0.1:%d" % PORT)
    counts = ticket.get("photos", {})
    return {kind: ["http://%s/uploads/%s/%s_%d.png" % (host, ticket["ticket_code"], kind, n)
                   for n in range(1, counts.get(kind, 0) + 1)] for kind in PHOTO_KINDS}


def public_warranty(req, data):
    query = req.query.get("q", "")
    store_name = req.query.get("store", "").strip()
    if not query.strip():
        return json_reply({"ok": False, "message": "Thiếu nội dung tra cứu"})
    if store_name:
        store = find_store(data, store_name)
        if store is None:
            return json_reply({"ok": False, "message": "Không tìm thấy cửa hàng: " + store_name})
        if not store["cloud"]:
            return json_reply({"ok": False, "message": "⚠️ Cửa hàng " + store_name + " chưa đăng ký dịch vụ Cloud Server. "
                               "Vui lòng liên hệ Hotline 0900 000 000 để kích hoạt dịch vụ!"})
        if not store["public"]:
            return json_reply({"ok": False, "message": "Cửa hàng chưa mở tra cứu công khai"})
        stores = [store_name]
    else:
        stores = [s["store_name"] for s in data["stores"] if s["cloud"] and s["public"]]
    results = []
    for t in data["tickets"]:
        if t["store_name"] in stores and matches(t, query):
            row = {k: t[k] for k in TICKET_FIELDS}
            row["has_debt"] = t["debt_amount"] > 0
            row.update(warranty_of(t))
            row.update(photo_urls(req, t))
            results.append(row)
    return json_reply({"ok": True, "count": len(results), "results": results})


def hwid_login(body, data):
    account = next((a for a in data["accounts"] if a["hwid"] == body.get("hwid")), None)
    if account is None:
        return json_reply({"ok": False, "message": "Thiết bị chưa được đăng ký với máy chủ"})
    token = hashlib.sha256((account["hwid"] + secrets.token_hex(16)).encode()).hexdigest()[:40]
    SESSIONS[token] = (account["username"], account["hwid"], time.time())
    return json_reply({"ok": True, "token": token, "username": account["username"], "expires_in": TOKEN_LIFE})


def repair_list(body, data):
    session = SESSIONS.get(body.get("token", ""))
    if (session is None or session[:2] != (body.get("username"), body.get("hwid"))
            or time.time() - session[2] > TOKEN_LIFE):
        return json_reply({"ok": False, "message": "Phiên tra cứu bảo hành hết hạn, vui lòng đăng nhập lại"})
    account = next(a for a in data["accounts"] if a["username"] == session[0])
    store = find_store(data, account["store_name"])
    asked = body.get("store", "").strip()
    tickets = [{k: t[k] for k in TICKET_FIELDS if k not in ("is_delivered", "debt_amount", "return_date", "type")}
               for t in data["tickets"] if t["store_name"] == store["store_name"]
               and asked in ("", store["store_name"])] if store["cloud"] else []
    return json_reply({"ok": True, "repair_cloud": store["cloud"], "tickets": tickets})


def png(width, height, seed):
    """A small PNG: a colour band per row, its colours from the seed, so each photo differs."""
    digest = hashlib.md5(seed.encode()).digest()
    rows = b""
    for y in range(height):
        c = digest[(y * 3 // height) * 3:(y * 3 // height) * 3 + 3]
        rows += b"\x00" + c * width
    def chunk(tag, payload):
        return struct.pack(">I", len(payload)) + tag + payload + struct.pack(">I", zlib.crc32(tag + payload) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def photo(req, data):
    m = re.fullmatch(r"/uploads/([^/]+)/(images|repair_images|deliver_images)_(\d+)\.png", req.path)
    ticket = m and next((t for t in data["tickets"] if t["ticket_code"] == m.group(1)), None)
    if not ticket or not 1 <= int(m.group(3)) <= ticket.get("photos", {}).get(m.group(2), 0):
        return 404, "text/plain; charset=utf-8", b"Not Found"
    return 200, "image/png", png(48, 48, req.path)


def respond(req):
    data = load()
    if req.path.startswith("/uploads/"):
        return photo(req, data)
    if req.path != "/api.php":
        return 404, "text/plain; charset=utf-8", b"Not Found"
    if req.method == "GET":
        action = req.query.get("action", "")
        if action == "public_store_list":
            return json_reply({"ok": True, "stores": [{"store_name": s["store_name"]} for s in data["stores"]]})
        if action == "public_warranty":
            return public_warranty(req, data)
    else:
        body = req.form()
        if body.get("action") == "hwid_login":
            return hwid_login(body, data)
        if body.get("action") == "repair_list":
            return repair_list(body, data)
    return json_reply({"ok": False, "message": "Hành động không hợp lệ"}, 400)


if __name__ == "__main__":
    serve(PORT, respond)
