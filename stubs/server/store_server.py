#!/usr/bin/env python3
"""Local stand-in for the Store API and its ex., diag. and auth hosts (the real servers can't be had here).

It does the real work on a small scale: accounts (PIN, app type, client id, device id, folder) come
from accounts.json beside this file, each login issues a fresh token, Whoami and the device calls
answer for that token's account, AttachFiles records file names per device, File/Sended checks the
PIN, and the diag host serves the package file `papk` and the Base64 SHA-256 of it.

The app's host names are fixed in its code, so the server is reached through settings: it writes
into ENV_DIR (default target/stub-env) a hosts file mapping those names to 127.0.0.1 (for the JVM's
jdk.net.hosts.file), a certificate made on this machine for them, and a trust store holding it
(javax.net.ssl.trustStore, password changeit). Then it serves HTTPS on 127.0.0.1:443.

    python3 stubs/server/store_server.py [ENV_DIR]      # setup, then serve until stopped
    python3 stubs/server/store_server.py --setup [ENV_DIR]
"""
import base64, hashlib, json, os, secrets, ssl, subprocess, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DOMAINS = ["signin-portal.example", "primary.example", "staging.example", "apphost.example", "vendor-tools.example"]
HOSTS = ["auth.example"] + [p + d for d in DOMAINS for p in ("api.", "ex.", "diag.")]


def setup(env_dir):
    os.makedirs(env_dir, exist_ok=True)
    with open(os.path.join(env_dir, "hosts"), "w") as f:
        f.write("127.0.0.1 localhost\n" + "".join("127.0.0.1 %s\n" % h for h in HOSTS))
    key, cert, store = (os.path.join(env_dir, n) for n in ("server.key", "server.crt", "truststore.p12"))
    if not os.path.exists(store):
        san = ",".join("DNS:" + h for h in HOSTS)
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-subj", "/CN=local-store",
                        "-addext", "subjectAltName=" + san, "-keyout", key, "-out", cert], check=True, capture_output=True)
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "local-store", "-file", cert, "-keystore", store,
                        "-storetype", "PKCS12", "-storepass", "changeit"], check=True, capture_output=True)
    return key, cert


class Store:
    def __init__(self):
        with open(os.path.join(HERE, "accounts.json")) as f:
            self.accounts = json.load(f)
        with open(os.path.join(HERE, "papk"), "rb") as f:
            self.package = f.read()
        self.tokens = {}
        self.attached = {}
        self.lock = threading.Lock()

    def login(self, body):
        for account in self.accounts:
            if account["pin"] == body.get("pin") and account["appType"] == body.get("appType", ""):
                token = secrets.token_hex(16)
                with self.lock:
                    self.tokens[token] = account
                return {"access_token": token, "list": []}
        return error(401, "Invalid PIN")

    def account(self, authorization):
        token = (authorization or "").replace("Bearer ", "", 1)
        return self.tokens.get(token)


def error(code, message):
    return {"Error": {"Code": code, "Message": message}}


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, *args):
        pass

    def reply(self, payload, content_type="application/json"):
        data = payload if isinstance(payload, bytes) else json.dumps(payload).encode()
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        name = parse_qs(url.query).get("n", [""])[0]
        if url.path == "/Assistant" and name == "NSYSTestPro.sha256":
            self.reply(base64.b64encode(hashlib.sha256(self.store.package).digest()), "text/plain")
        elif url.path == "/a" and name == "papk":
            self.reply(self.store.package, "application/octet-stream")
        else:
            self.send_error(404)

    def do_POST(self):
        url = urlparse(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        body = json.loads(raw) if raw.strip() else {}
        store = self.store
        if url.path == "/Store/Auth":
            return self.reply(store.login(body))
        if url.path == "/File/Sended/":
            key = parse_qs(url.query).get("key", [""])[0]
            known = any(a["pin"] == key for a in store.accounts)
            return self.reply({} if known else error(403, "Unknown key"))
        account = store.account(self.headers.get("Authorization"))
        if account is None:
            return self.reply(error(401, "Invalid token"))
        if url.path == "/Store/Whoami":
            return self.reply({"clientID": account["clientId"]})
        if url.path == "/Store/RetrieveDeviceID":
            return self.reply({"deviceID": account["deviceId"], "folder": account["folder"]})
        if url.path == "/Store/AttachFiles":
            if body.get("deviceId") != account["deviceId"]:
                return self.reply(error(403, "Unknown device"))
            with store.lock:
                store.attached.setdefault(account["deviceId"], []).extend(body.get("files") or [])
            return self.reply({})
        self.send_error(404)


def main(argv):
    only_setup = "--setup" in argv
    args = [a for a in argv if a != "--setup"]
    env_dir = args[0] if args else os.path.join(HERE, "..", "..", "target", "stub-env")
    key, cert = setup(env_dir)
    if only_setup:
        return
    Handler.store = Store()
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("serving", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main(sys.argv[1:])
