"""Shared plumbing of the stand-ins in this folder: a small threaded HTTP server on 127.0.0.1 that
hands each request (method, path, query, headers, body) to one function of the stand-in and sends
back what it returns: (status, content type, body bytes, or an iterator of byte chunks to stream)."""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit


class Request:
    def __init__(self, handler, body):
        parts = urlsplit(handler.path)
        self.method = handler.command
        self.path = parts.path
        self.query = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        self.headers = handler.headers
        self.body = body

    def form(self):
        """The body as form fields or JSON, whichever it is."""
        text = self.body.decode("utf-8", "replace")
        if text.lstrip().startswith("{"):
            return json.loads(text)
        return {k: v[0] for k, v in parse_qs(text, keep_blank_values=True).items()}


def json_reply(obj, status=200):
    return status, "application/json; charset=utf-8", json.dumps(obj, ensure_ascii=False).encode("utf-8")


def serve(port, respond):
    class Handler(BaseHTTPRequestHandler):
        def _handle(self):
            length = int(self.headers.get("Content-Length") or 0)
            body = self.rfile.read(length) if length else b""
            try:
                status, ctype, data = respond(Request(self, body))
            except Exception as exc:  # a stand-in's own fault shows as a 500 with its text
                status, ctype, data = 500, "text/plain; charset=utf-8", str(exc).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", ctype)
            if isinstance(data, bytes):
                self.send_header("Content-Length", str(len(data)))
                self.end_headers()
                self.wfile.write(data)
            else:  # a streamed body: each chunk goes out as it is made, the closed connection ends it
                self.end_headers()
                for chunk in data:
                    self.wfile.write(chunk)
                    self.wfile.flush()

        do_GET = do_POST = _handle

        def log_message(self, fmt, *args):
            sys.stderr.write("[%s] %s\n" % (port, fmt % args))

    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
