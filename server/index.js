// Local Parse backend for the app: parse-server on 127.0.0.1:1337/parse backed by PostgreSQL.
// Started by server/run.sh, which sets PARSE_MASTER_KEY and PARSE_DATABASE_URI.
const path = require('path');
process.env.PARSE_SERVER_LOGS_FOLDER = 'null'; // log to the console only, no ./logs folder
const express = require('express');
const { ParseServer } = require('parse-server');

async function main() {
  const server = new ParseServer({
    appId: 'YOUR_PARSE_APPLICATION_ID',
    clientKey: 'YOUR_PARSE_CLIENT_KEY',
    masterKey: process.env.PARSE_MASTER_KEY,
    databaseURI: process.env.PARSE_DATABASE_URI,
    serverURL: 'http://127.0.0.1:1337/parse',
    allowClientClassCreation: true,
    auth: {
      facebook: {
        module: path.join(__dirname, '..', 'stubs', 'facebook-auth.js'),
        appIds: ['local-facebook-app'],
      },
    },
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.listen(1337, '127.0.0.1');
}

main().catch(err => {
  console.error(err);
  process.exit(1);
});
