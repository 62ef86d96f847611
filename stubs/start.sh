#!/usr/bin/env bash
# Starts every stand-in of this folder (*_stub.py, each on the PORT it names) in the background
# and waits until each one answers. Their logs go to target/stubs/.
cd "$(dirname "$0")"
mkdir -p ../target/stubs
for f in *_stub.py; do
  port=$(sed -n 's/^PORT = \([0-9]*\).*/\1/p' "$f")
  python3 -c "import socket,sys; s=socket.socket(); sys.exit(s.connect_ex(('127.0.0.1',$port)))" && continue
  nohup python3 "$f" > "../target/stubs/${f%.py}.log" 2>&1 &
done
for f in *_stub.py; do
  port=$(sed -n 's/^PORT = \([0-9]*\).*/\1/p' "$f")
  for i in $(seq 50); do
    python3 -c "import socket,sys; s=socket.socket(); sys.exit(s.connect_ex(('127.0.0.1',$port)))" && break
    sleep 0.2
  done
done
